/*
 * Wraps createStudentEvaluationCategoryRepository as a Factory. get() obtains a Context from the
 * held provider and hands both to the static provideStudentEvaluationCategoryRepository. It
 * returns the module's object once that object passes the null check.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.StudentEvaluationCategoryRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a StudentEvaluationCategoryRepository from the module's createStudentEvaluationCategoryRepository method,
 * using a Context taken from the provider.
 */
public final class StudentEvaluationCategoryRepositoryFactory implements Factory<StudentEvaluationCategoryRepository> {
    /**
     * Both references are fixed at construction. No repository is stored, so the factory adds no
     * caching.
     */
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public StudentEvaluationCategoryRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public StudentEvaluationCategoryRepository get() {
        // The provider is queried first and the module second on every call. An exception from
        // either one propagates to the caller unchanged.
        return provideStudentEvaluationCategoryRepository(this.module, this.contextProvider.get());
    }

    public static StudentEvaluationCategoryRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        // Static shorthand for the constructor, taking the same two arguments.
        return new StudentEvaluationCategoryRepositoryFactory(module, contextProvider);
    }

    public static StudentEvaluationCategoryRepository provideStudentEvaluationCategoryRepository(AppModule2.RepositoryModule instance, Context context) {
        // A null from createStudentEvaluationCategoryRepository throws NullPointerException here, and consumers never
        // see a null repository.
        return Preconditions.checkNotNull(instance.createStudentEvaluationCategoryRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
