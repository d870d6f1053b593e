package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.CommendApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Backed by provideCommendApi. getCommendApi calls provideCommendApi directly, so the result is
 * never cached.
 */
public final class CommendApiFactory implements Factory<CommendApi> {
  private AppModule2.ServiceModule serviceModule;

  @Override
  public CommendApi get() {
    return provideCommendApi(serviceModule);
  }

  /**
   * Throws NullPointerException if provideCommendApi returns null.
   */
  public static CommendApi provideCommendApi(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideCommendApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
