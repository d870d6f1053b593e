/*
 * Supplies StudentCategoryApi for injection by asking the held ServiceModule on every get().
 * Nothing is cached, and a null from the module is rejected with NullPointerException.
 */
package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.StudentCategoryApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StudentCategoryApiFactory implements Factory<StudentCategoryApi> {
    private AppModule2.ServiceModule module;

    public StudentCategoryApiFactory() {
    }

    public StudentCategoryApiFactory(AppModule2.ServiceModule module) {
        this.module = module;
    }

    @Override
    public StudentCategoryApi get() {
        // Delegates to the static method, so the factory and direct callers share the same null
        // check.
        return provideStudentCategoryApi(module);
    }

    /**
     * Each call asks the module again. A null result throws, because this binding is not nullable.
     */
    public static StudentCategoryApi provideStudentCategoryApi(AppModule2.ServiceModule instance) {
        return Preconditions.checkNotNull(instance.provideStudentCategoryApi(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
