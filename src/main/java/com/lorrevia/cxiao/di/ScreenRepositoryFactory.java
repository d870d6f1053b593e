package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.ScreenRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a ScreenRepository built by the module's createScreenRepository method, using a Context
 * taken from the provider.
 */
public final class ScreenRepositoryFactory implements Factory<ScreenRepository> {
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public ScreenRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public ScreenRepository get() {
        // Nothing is held between calls; each get() reads the Context again and calls the module
        // again.
        return provideScreenRepository(this.module, this.contextProvider.get());
    }

    public static ScreenRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        return new ScreenRepositoryFactory(module, contextProvider);
    }

    public static ScreenRepository provideScreenRepository(AppModule2.RepositoryModule instance, Context context) {
        // A null from createScreenRepository fails fast with NullPointerException instead of being
        // injected.
        return Preconditions.checkNotNull(instance.createScreenRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
