package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.screen.api.service.OtaApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the OtaApi binding. get() calls provideOtaApi again on every request, and
 * nothing is cached.
 */
public final class OtaApiFactory implements Factory<OtaApi> {
  private final AppModule.ServiceProviders module;

  public OtaApiFactory(AppModule.ServiceProviders module) {
    this.module = module;
  }

  @Override
  public OtaApi get() {
    return provideOtaApi(module);
  }

  public static OtaApiFactory create(AppModule.ServiceProviders module) {
    return new OtaApiFactory(module);
  }

  /**
   * A null from the module throws NullPointerException rather than reaching an injection site.
   */
  public static OtaApi provideOtaApi(AppModule.ServiceProviders instance) {
    return Preconditions.checkNotNull(instance.provideOtaApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
