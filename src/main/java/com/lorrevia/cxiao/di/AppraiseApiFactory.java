package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.AppraiseApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Backed by provideAppraiseApi. The component calls provideAppraiseApi directly, so every request
 * invokes the module again.
 */
public final class AppraiseApiFactory implements Factory<AppraiseApi> {
  private AppModule2.ServiceModule serviceModule;

  @Override
  public AppraiseApi get() {
    return provideAppraiseApi(serviceModule);
  }


  /**
   * Throws NullPointerException if provideAppraiseApi returns null.
   */
  public static AppraiseApi provideAppraiseApi(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAppraiseApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
