package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.PushApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Backed by providePushApi. getPushApi calls providePushApi directly, so the result is never
 * cached.
 */
public final class PushApiFactory implements Factory<PushApi> {
  private AppModule2.ServiceModule serviceModule;

  @Override
  public PushApi get() {
    return providePushApi(serviceModule);
  }

  /**
   * Throws NullPointerException if providePushApi returns null.
   */
  public static PushApi providePushApi(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.providePushApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
