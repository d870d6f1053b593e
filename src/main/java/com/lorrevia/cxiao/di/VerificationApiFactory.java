/*
 * Gives Dagger the VerificationApi by calling provideVerificationApi on a ServiceModule that is
 * fixed when the factory is built. A null from the module throws NullPointerException with the
 * message shown.
 */
package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.VerificationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VerificationApiFactory implements Factory<VerificationApi> {
    private final AppModule2.ServiceModule module;

    public VerificationApiFactory(AppModule2.ServiceModule module) {
        this.module = module;
    }

    @Override public VerificationApi get() {
        return provideVerificationApi(module);
    }

    /**
     * Shortcut for the constructor. Each call returns a separate factory, bound to the module it
     * is given.
     */
    public static VerificationApiFactory create(AppModule2.ServiceModule module) {
        return new VerificationApiFactory(module);
    }

    public static VerificationApi provideVerificationApi(AppModule2.ServiceModule instance) {
        return Preconditions.checkNotNull(instance.provideVerificationApi(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
