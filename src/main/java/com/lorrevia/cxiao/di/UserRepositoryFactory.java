/*
 * Supplies UserRepository instances by passing a Context from the held provider into
 * createUserRepository. get() goes through the static provideUserRepository, which also serves
 * callers that already hold a Context.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a UserRepository built by createUserRepository, using a Context taken from the
 * provider.
 */
public final class UserRepositoryFactory implements Factory<UserRepository> {
    /**
     * Assigned once in the constructor; no repository is cached here.
     */
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public UserRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public UserRepository get() {
        // The provider runs first and the module second on each call. Whether the same
        // UserRepository comes back depends only on createUserRepository.
        return provideUserRepository(this.module, this.contextProvider.get());
    }

    public static UserRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        return new UserRepositoryFactory(module, contextProvider);
    }

    public static UserRepository provideUserRepository(AppModule2.RepositoryModule instance, Context context) {
        // A null from createUserRepository fails fast with NullPointerException and never
        // reaches consumers.
        return Preconditions.checkNotNull(instance.createUserRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
