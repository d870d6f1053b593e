/*
 * Adapts createFeedDataModel to the Factory interface: the instance holds the module and a Context
 * provider, and get() combines them. The static create and provideFeedDataModel let callers build
 * the factory or call the module directly.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.FeedDataModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a FeedDataModel from createFeedDataModel, taking a Context from the provider each
 * time.
 */
public final class FeedDataModelFactory implements Factory<FeedDataModel> {
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public FeedDataModelFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public FeedDataModel get() {
        // The Context is fetched before createFeedDataModel runs, so a failing provider ends the
        // call before the module is touched. Nothing is cached between calls.
        return provideFeedDataModel(this.module, this.contextProvider.get());
    }

    public static FeedDataModelFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        return new FeedDataModelFactory(module, contextProvider);
    }

    public static FeedDataModel provideFeedDataModel(AppModule2.RepositoryModule instance, Context context) {
        // A null from the module becomes a NullPointerException with this message instead of being
        // returned.
        return Preconditions.checkNotNull(instance.createFeedDataModel(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
