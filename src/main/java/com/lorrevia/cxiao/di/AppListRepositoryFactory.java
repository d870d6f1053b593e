/*
 * Dagger factory that builds an AppListRepository by asking the RepositoryModule to create one
 * from a Context supplied by the injected provider. get resolves the Context again on each call
 * and delegates to the static provide method. That method rejects a null result with a
 * NullPointerException carrying the given message.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;
import com.lorrevia.cxiao.model.AppListRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppListRepositoryFactory implements Factory<AppListRepository> {
    private final AppModule2.RepositoryModule module;

    private final Provider<Context> contextProvider;

    public AppListRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override public AppListRepository get() {
        return provideAppListRepository(module, contextProvider.get());
    }

    public static AppListRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        return new AppListRepositoryFactory(module, contextProvider);
    }

    public static AppListRepository provideAppListRepository(AppModule2.RepositoryModule instance, Context context) {
        return Preconditions.checkNotNull(instance.createAppListRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
