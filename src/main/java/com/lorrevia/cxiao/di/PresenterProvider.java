package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.screen.api.service.PingApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a PingApi from the provideCommonService method of ServiceModule.ServiceProviders. No
 * Context is involved.
 */
public final class PresenterProvider implements Factory<PingApi>
{
    private final ServiceModule.ServiceProviders module;

    public PresenterProvider(ServiceModule.ServiceProviders module)
    {
        this.module = module;
    }

    @Override
    public PingApi get()
    {
        // Nothing is cached; each get() asks the module for the service again.
        return providePresenterContract(module);
    }

    public static PresenterProvider create(ServiceModule.ServiceProviders module)
    {
        return new PresenterProvider(module);
    }

    public static PingApi providePresenterContract(ServiceModule.ServiceProviders instance)
    {
        // A null service throws NullPointerException here, so consumers never receive a null
        // PingApi.
        return Preconditions.checkNotNull(instance.provideCommonService(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
