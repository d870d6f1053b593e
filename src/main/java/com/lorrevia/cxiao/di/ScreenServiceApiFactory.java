package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.screen.api.service.ScreenApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the ScreenApi binding. get() asks the module on every call with no caching, so each
 * call returns whatever provideScreenApi returns at that moment.
 */
public final class ScreenServiceApiFactory implements Factory<ScreenApi> {
  private final AppModule.ServiceProviders module;

  public ScreenServiceApiFactory(AppModule.ServiceProviders module) {
    this.module = module;
  }

  @Override
  public ScreenApi get() {
    return provideScreenApi(module);
  }

  public static ScreenServiceApiFactory create(AppModule.ServiceProviders module) {
    return new ScreenServiceApiFactory(module);
  }

  /**
   * A null from the module throws NullPointerException with this message instead of being
   * injected.
   */
  public static ScreenApi provideScreenApi(AppModule.ServiceProviders instance) {
    return Preconditions.checkNotNull(instance.provideScreenApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
