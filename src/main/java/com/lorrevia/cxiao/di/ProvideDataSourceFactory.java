package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.AppraiseApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Backed by provideAppraiseApi. The component calls provideProxy directly, so every request
 * invokes the module again.
 */
public final class ProvideDataSourceFactory implements Factory<AppraiseApi> {
  private AppModule2.ServiceModule serviceModule;

  @Override
  public AppraiseApi get() {
    return provideProxy(serviceModule);
  }


  /**
   * Throws NullPointerException if provideAppraiseApi returns null.
   */
  public static AppraiseApi provideProxy(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAppraiseApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
