/*
 * Wraps providePingApi of AppModule.ServiceProviders, a different module from the RepositoryModule
 * used by the repository factories. The wrapper's get() calls providePingApi on every request.
 */
package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.screen.api.service.PingApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a PingApi from the providePingApi method of AppModule.ServiceProviders. No
 * Context is involved.
 */
public final class PingApiFactory implements Factory<PingApi>
{
    private final AppModule.ServiceProviders module;

    public PingApiFactory(AppModule.ServiceProviders module)
    {
        this.module = module;
    }

    @Override
    public PingApi get()
    {
        return providePingApi(module);
    }

    public static PingApiFactory create(AppModule.ServiceProviders module)
    {
        return new PingApiFactory(module);
    }

    public static PingApi providePingApi(AppModule.ServiceProviders instance)
    {
        // A null PingApi from the module ends in a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.providePingApi(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
