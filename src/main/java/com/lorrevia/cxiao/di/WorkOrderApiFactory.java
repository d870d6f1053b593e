/*
 * Gives Dagger the WorkOrderApi: get hands the held AppModule2.ServiceModule to the static
 * provideWorkOrderApi, which asks the module for the service. It throws NullPointerException if
 * the module returns null.
 */
package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.WorkOrderApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkOrderApiFactory implements Factory<WorkOrderApi> {
    private AppModule2.ServiceModule module;

    public WorkOrderApiFactory() {
    }

    public WorkOrderApiFactory(AppModule2.ServiceModule module) {
        this.module = module;
    }

    @Override
    public WorkOrderApi get() {
        // No instance is kept, so each call asks the module again.
        return provideWorkOrderApi(module);
    }

    public static WorkOrderApi provideWorkOrderApi(AppModule2.ServiceModule instance) {
        return Preconditions.checkNotNull(instance.provideWorkOrderApi(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
