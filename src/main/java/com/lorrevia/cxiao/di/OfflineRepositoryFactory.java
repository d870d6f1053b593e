package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.SchoolRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a SchoolRepository built by createSchoolRepository, using a Context taken from the
 * provider.
 */
public final class OfflineRepositoryFactory implements Factory<SchoolRepository> {
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public OfflineRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public SchoolRepository get() {
        // Nothing is memoised here; repeated get() calls reach the module again with the
        // provider's current Context.
        return provideOfflineRepository(this.module, this.contextProvider.get());
    }

    public static OfflineRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        return new OfflineRepositoryFactory(module, contextProvider);
    }

    public static SchoolRepository provideOfflineRepository(AppModule2.RepositoryModule instance, Context context) {
        // A static path usable without a factory. A null from createSchoolRepository fails with
        // NullPointerException.
        return Preconditions.checkNotNull(instance.createSchoolRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
