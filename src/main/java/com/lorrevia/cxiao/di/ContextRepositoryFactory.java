package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.ContextRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a ContextRepository from the module's createContextRepository method, using a Context
 * taken from the provider.
 */
public final class ContextRepositoryFactory implements Factory<ContextRepository>
{
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public ContextRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider)
    {
        this.module = module;
        this.contextProvider = contextProvider;
    }
    
    @Override
    public ContextRepository get() {
        // No caching happens here; every get() reaches the module with the provider's current
        // Context.
        return provideContextRepository(this.module, this.contextProvider.get());
    }

    public static ContextRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        return new ContextRepositoryFactory(module, contextProvider);
    }

    public static ContextRepository provideContextRepository(AppModule2.RepositoryModule instance, Context context) {
    	// A null from createContextRepository stops here with NullPointerException and never
    	// reaches consumers.
    	return Preconditions.checkNotNull(instance.createContextRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
