/*
 * Bridges createFeedWorkOrderRepository to the Factory interface. The constructor or create stores
 * the module and the Context provider. get() pulls a Context and forwards both to the static
 * provideFeedWorkOrderRepository, which null-checks the module's result.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.FeedWorkOrderRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a FeedWorkOrderRepository through the module's createFeedWorkOrderRepository method. A fresh
 * Context is read from the provider on every get().
 */
public final class FeedWorkOrderRepositoryFactory implements Factory<FeedWorkOrderRepository>
{
    /**
     * Both references are final and set once in the constructor, so the factory itself carries no
     * mutable state.
     */
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public FeedWorkOrderRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider)
    {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public FeedWorkOrderRepository get()
    {
        return provideFeedWorkOrderRepository(this.module, this.contextProvider.get());
    }

    public static FeedWorkOrderRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider)
    {
        return new FeedWorkOrderRepositoryFactory(module, contextProvider);
    }

    public static FeedWorkOrderRepository provideFeedWorkOrderRepository(AppModule2.RepositoryModule instance, Context context)
    {
        // Throws a NullPointerException with this message when the module returns null; otherwise
        // it returns the module's object unchanged.
        return Preconditions.checkNotNull(instance.createFeedWorkOrderRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
