package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.DetailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a DetailRepository from createDetailRepository. It needs no Context, so only the
 * module is held.
 */
public final class ArchiveRepositoryFactory implements Factory<DetailRepository> {
    private final AppModule2.RepositoryModule module;

    public ArchiveRepositoryFactory(AppModule2.RepositoryModule module) {
        this.module = module;
    }

    @Override
    public DetailRepository get() {
        return provideArchiveRepository(this.module);
    }

    public static ArchiveRepositoryFactory create(AppModule2.RepositoryModule module) {
        return new ArchiveRepositoryFactory(module);
    }

    public static DetailRepository provideArchiveRepository(AppModule2.RepositoryModule instance) {
        // If createDetailRepository returns null, a NullPointerException is thrown here instead
        // of a null being handed out.
        return Preconditions.checkNotNull(instance.createDetailRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
