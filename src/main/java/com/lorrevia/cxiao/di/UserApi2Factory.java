/*
 * Gives Dagger the UserApi2 by asking the held AppModule2.ServiceModule for it on every get. A
 * null from the module throws NullPointerException with the message shown, so callers never
 * receive null.
 */
package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.UserApi2;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserApi2Factory implements Factory<UserApi2> {
    private AppModule2.ServiceModule module;

    public UserApi2Factory() {
    }

    public UserApi2Factory(AppModule2.ServiceModule module) {
        this.module = module;
    }

    @Override
    public UserApi2 get() {
        return provideUserApi2(module);
    }

    public static UserApi2 provideUserApi2(AppModule2.ServiceModule instance) {
        return Preconditions.checkNotNull(instance.provideUserApi2(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
