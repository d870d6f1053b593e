/*
 * Provides TeacherDemeanorRepository objects by pairing the module with a Context provider. get()
 * fetches a Context and forwards to the static provideTeacherDemeanorRepository, which calls
 * createTeacherDemeanorRepository and null-checks the result.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.TeacherDemeanorRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a TeacherDemeanorRepository through the module's createTeacherDemeanorRepository method, with
 * a Context taken from the provider.
 */
public final class TeacherDemeanorRepositoryFactory implements Factory<TeacherDemeanorRepository> {
    /**
     * These fields are final and set only by the constructor. Nothing else is stored, so the
     * factory never reuses a repository between get() calls.
     */
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public TeacherDemeanorRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public TeacherDemeanorRepository get() {
        // Because the Context is an argument, it is read before createTeacherDemeanorRepository
        // runs, so a provider failure stops the call early.
        return provideTeacherDemeanorRepository(this.module, this.contextProvider.get());
    }

    public static TeacherDemeanorRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        // Static shorthand for the constructor, taking the same arguments.
        return new TeacherDemeanorRepositoryFactory(module, contextProvider);
    }

    public static TeacherDemeanorRepository provideTeacherDemeanorRepository(AppModule2.RepositoryModule instance, Context context) {
        // A null from createTeacherDemeanorRepository throws NullPointerException here rather than
        // reaching consumers.
        return Preconditions.checkNotNull(instance.createTeacherDemeanorRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
