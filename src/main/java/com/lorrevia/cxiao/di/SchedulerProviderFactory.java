/*
 * Dagger factory that obtains a SchedulerProvider from AppModule2 and needs no other dependency.
 * get delegates to the static provide method, which throws a NullPointerException with the given
 * message if the module returns null.
 */
package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SchedulerProviderFactory implements Factory<SchedulerProvider> {
    private final AppModule2 module;

    public SchedulerProviderFactory(AppModule2 module) {
        this.module = module;
    }

    @Override public SchedulerProvider get() {
        return provideSchedulerProvider(module);
    }

    public static SchedulerProviderFactory create(AppModule2 module) {
        return new SchedulerProviderFactory(module);
    }

    public static SchedulerProvider provideSchedulerProvider(AppModule2 instance) {
        return Preconditions.checkNotNull(instance.createSchedulerProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
