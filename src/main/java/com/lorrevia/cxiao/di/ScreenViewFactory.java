package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.screen.api.service.OtaApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the OtaApi binding. get() calls provideOtaApi again on every request, and
 * nothing is cached.
 */
public final class ScreenViewFactory implements Factory<OtaApi> {
  private final AppModule.ServiceProviders module;

  public ScreenViewFactory(AppModule.ServiceProviders module) {
    this.module = module;
  }

  @Override
  public OtaApi get() {
    return provideView(module);
  }

  public static ScreenViewFactory create(AppModule.ServiceProviders module) {
    return new ScreenViewFactory(module);
  }

  /**
   * A null from the module throws NullPointerException rather than reaching an injection site.
   */
  public static OtaApi provideView(AppModule.ServiceProviders instance) {
    return Preconditions.checkNotNull(instance.provideOtaApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
