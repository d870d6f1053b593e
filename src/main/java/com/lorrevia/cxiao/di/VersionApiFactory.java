/*
 * Supplies VersionApi by asking the final ServiceModule on every get(), with no caching. The
 * static provider rejects a null result before it can be injected.
 */
package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.VersionApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VersionApiFactory implements Factory<VersionApi> {
    private final AppModule2.ServiceModule module;

    public VersionApiFactory(AppModule2.ServiceModule module) {
        this.module = module;
    }

    @Override public VersionApi get() {
        return provideVersionApi(module);
    }

    /**
     * Same as the constructor. The module is only read when get() runs, so nothing is checked or
     * built here.
     */
    public static VersionApiFactory create(AppModule2.ServiceModule module) {
        return new VersionApiFactory(module);
    }

    /**
     * A null result throws, so consumers of VersionApi may assume it is non-null.
     */
    public static VersionApi provideVersionApi(AppModule2.ServiceModule instance) {
        return Preconditions.checkNotNull(instance.provideVersionApi(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
