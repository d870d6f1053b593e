/*
 * Gives Dagger the SchoolApi by asking the held AppModule2.ServiceModule for it on every get. If
 * the module returns null, NullPointerException is thrown with the message shown, so the null is
 * never injected.
 */
package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.SchoolApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SchoolApiFactory implements Factory<SchoolApi> {
    private AppModule2.ServiceModule module;

    public SchoolApiFactory() {
    }

    public SchoolApiFactory(AppModule2.ServiceModule module) {
        this.module = module;
    }

    @Override
    public SchoolApi get() {
        return provideSchoolApi(module);
    }

    public static SchoolApi provideSchoolApi(AppModule2.ServiceModule instance) {
        return Preconditions.checkNotNull(instance.provideSchoolApi(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
