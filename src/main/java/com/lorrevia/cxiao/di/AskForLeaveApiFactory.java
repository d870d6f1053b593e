package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.AskForLeaveApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for AskForLeaveApi backed by provideAskForLeaveApi. It does not cache;
 * DaggerAppComponent wraps it in DoubleCheck to keep a single instance.
 */
public final class AskForLeaveApiFactory implements Factory<AskForLeaveApi> {
  private final AppModule2.ServiceModule serviceModule;

  public AskForLeaveApiFactory(AppModule2.ServiceModule serviceModule) {
    this.serviceModule = serviceModule;
  }

  @Override
  public AskForLeaveApi get() {
    return provideAskForLeaveApi(serviceModule);
  }

  public static AskForLeaveApiFactory create(AppModule2.ServiceModule serviceModule) {
    return new AskForLeaveApiFactory(serviceModule);
  }

  /**
   * Throws NullPointerException with this message if provideAskForLeaveApi returns null.
   */
  public static AskForLeaveApi provideAskForLeaveApi(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAskForLeaveApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
