/*
 * Supplies AttendanceApi from the service module's provideAttendanceApi; get() delegates to the
 * static method and caches nothing.
 */
package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.AttendanceApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AttendanceApiFactory implements Factory<AttendanceApi> {
    private AppModule2.ServiceModule module;

    public AttendanceApiFactory() {
    }

    public AttendanceApiFactory(AppModule2.ServiceModule module) {
        this.module = module;
    }

    @Override
    public AttendanceApi get() {
        // Each call runs the module method again; the component's getAttendanceApi skips this
        // factory and calls provideAttendanceApi directly.
        return provideAttendanceApi(module);
    }

    /**
     * Static so callers can skip the factory; a null result throws instead of being returned.
     */
    public static AttendanceApi provideAttendanceApi(AppModule2.ServiceModule instance) {
        return Preconditions.checkNotNull(instance.provideAttendanceApi(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
