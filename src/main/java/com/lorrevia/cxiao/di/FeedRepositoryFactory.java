/*
 * Supplies a FeedRepository by passing a Context from the held provider to the module's
 * createFeedRepository on each get(). The static create and provideFeedRepository offer the same
 * path without a constructor call or without a provider.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.FeedRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FeedRepositoryFactory implements Factory<FeedRepository> {
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public FeedRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public FeedRepository get() {
        // Each call invokes createFeedRepository anew, so whether consumers share one
        // FeedRepository depends on that module method.
        return provideFeedRepository(this.module, this.contextProvider.get());
    }

    public static FeedRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        return new FeedRepositoryFactory(module, contextProvider);
    }

    public static FeedRepository provideFeedRepository(AppModule2.RepositoryModule instance, Context context) {
        // Rejects a null result with a NullPointerException carrying this message.
        return Preconditions.checkNotNull(instance.createFeedRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
