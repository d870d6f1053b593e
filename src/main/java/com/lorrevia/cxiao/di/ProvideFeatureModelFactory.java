package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.AskForLeaveApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for AskForLeaveApi backed by provideAskForLeaveApi. It does not cache;
 * DaggerAppComponent wraps it in DoubleCheck to keep a single instance.
 */
public final class ProvideFeatureModelFactory implements Factory<AskForLeaveApi> {
  private final AppModule2.ServiceModule serviceModule;

  public ProvideFeatureModelFactory(AppModule2.ServiceModule serviceModule) {
    this.serviceModule = serviceModule;
  }

  @Override
  public AskForLeaveApi get() {
    return provideProxy(serviceModule);
  }

  public static ProvideFeatureModelFactory create(AppModule2.ServiceModule serviceModule) {
    return new ProvideFeatureModelFactory(serviceModule);
  }

  /**
   * Throws NullPointerException with this message if provideAskForLeaveApi returns null.
   */
  public static AskForLeaveApi provideProxy(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAskForLeaveApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
