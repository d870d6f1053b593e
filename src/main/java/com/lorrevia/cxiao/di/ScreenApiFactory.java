/*
 * Gives Dagger the ScreenApi by calling provideScreenApi on the held AppModule2.ServiceModule each
 * time get runs. A null from the module becomes a NullPointerException carrying the message shown,
 * not an injected null.
 */
package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.ScreenApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ScreenApiFactory implements Factory<ScreenApi> {
    private AppModule2.ServiceModule module;

    public ScreenApiFactory() {
    }

    public ScreenApiFactory(AppModule2.ServiceModule module) {
        this.module = module;
    }

    @Override
    public ScreenApi get() {
        return provideScreenApi(module);
    }

    public static ScreenApi provideScreenApi(AppModule2.ServiceModule instance) {
        return Preconditions.checkNotNull(instance.provideScreenApi(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
