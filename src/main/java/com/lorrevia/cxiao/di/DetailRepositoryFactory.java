package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.DetailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a DetailRepository from createDetailRepository. It needs no Context, so only the
 * module is held.
 */
public final class DetailRepositoryFactory implements Factory<DetailRepository> {
    private final AppModule2.RepositoryModule module;

    public DetailRepositoryFactory(AppModule2.RepositoryModule module) {
        this.module = module;
    }

    @Override
    public DetailRepository get() {
        return provideDetailRepository(this.module);
    }

    public static DetailRepositoryFactory create(AppModule2.RepositoryModule module) {
        return new DetailRepositoryFactory(module);
    }

    public static DetailRepository provideDetailRepository(AppModule2.RepositoryModule instance) {
        // If createDetailRepository returns null, a NullPointerException is thrown here instead
        // of a null being handed out.
        return Preconditions.checkNotNull(instance.createDetailRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
