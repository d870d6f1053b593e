/*
 * Gives Dagger the TeacherMienApi: get hands the held AppModule2.ServiceModule to the static
 * provideTeacherMienApi, which asks the module for the service. A null from the module throws
 * NullPointerException, not an injected null.
 */
package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.TeacherMienApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TeacherMienApiFactory implements Factory<TeacherMienApi> {
    private AppModule2.ServiceModule module;

    public TeacherMienApiFactory() {
    }

    public TeacherMienApiFactory(AppModule2.ServiceModule module) {
        this.module = module;
    }

    @Override
    public TeacherMienApi get() {
        // Nothing is cached here; each call goes back to the module.
        return provideTeacherMienApi(module);
    }

    public static TeacherMienApi provideTeacherMienApi(AppModule2.ServiceModule instance) {
        return Preconditions.checkNotNull(instance.provideTeacherMienApi(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
