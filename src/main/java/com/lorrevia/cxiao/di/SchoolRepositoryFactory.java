package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.SchoolRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a SchoolRepository built by createSchoolRepository, using a Context taken from the
 * provider.
 */
public final class SchoolRepositoryFactory implements Factory<SchoolRepository> {
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public SchoolRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public SchoolRepository get() {
        // Nothing is memoised here; repeated get() calls reach the module again with the
        // provider's current Context.
        return provideSchoolRepository(this.module, this.contextProvider.get());
    }

    public static SchoolRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        return new SchoolRepositoryFactory(module, contextProvider);
    }

    public static SchoolRepository provideSchoolRepository(AppModule2.RepositoryModule instance, Context context) {
        // A static path usable without a factory. A null from createSchoolRepository fails with
        // NullPointerException.
        return Preconditions.checkNotNull(instance.createSchoolRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
