package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a ConfigRepository from createConfigRepository. No Context is required, so only the
 * module is held.
 */
public final class ConfigRepositoryFactory implements Factory<ConfigRepository> {
    private final AppModule2.RepositoryModule module;

    public ConfigRepositoryFactory(AppModule2.RepositoryModule module) {
        this.module = module;
    }

    @Override
    public ConfigRepository get() {
        return provideConfigRepository(this.module);
    }

    public static ConfigRepositoryFactory create(AppModule2.RepositoryModule module) {
        return new ConfigRepositoryFactory(module);
    }

    public static ConfigRepository provideConfigRepository(AppModule2.RepositoryModule instance) {
        // If createConfigRepository returns null, a NullPointerException is thrown here instead of a
        // null being injected.
        return Preconditions.checkNotNull(instance.createConfigRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
