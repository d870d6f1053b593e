/*
 * Turns createVersionRepository into a Factory. The constructor or create stores the module and a
 * Context provider. get() resolves a Context and forwards to the static provideVersionRepository,
 * which null-checks the module's result.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.VersionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a VersionRepository through createVersionRepository, with a Context taken from the
 * provider.
 */
public final class VersionRepositoryFactory implements Factory<VersionRepository> {
    /**
     * These final references are set once; the class holds nothing else and caches no
     * VersionRepository.
     */
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public VersionRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public VersionRepository get() {
        // The Context is read before the module method runs, so an exception from the provider
        // ends the call first. Each call repeats both steps.
        return provideVersionRepository(this.module, this.contextProvider.get());
    }

    public static VersionRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        return new VersionRepositoryFactory(module, contextProvider);
    }

    public static VersionRepository provideVersionRepository(AppModule2.RepositoryModule instance, Context context) {
        // A null from createVersionRepository throws NullPointerException here, so
        // VersionRepository is never injected as null.
        return Preconditions.checkNotNull(instance.createVersionRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
