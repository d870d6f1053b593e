package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.GroupApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Backed by provideGroupApi. getGroupApi calls provideProxy directly, so the result is never
 * cached.
 */
public final class ProvideSessionFactory implements Factory<GroupApi> {
  private AppModule2.ServiceModule serviceModule;

  @Override
  public GroupApi get() {
    return provideProxy(serviceModule);
  }

  /**
   * Throws NullPointerException if provideGroupApi returns null.
   */
  public static GroupApi provideProxy(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideGroupApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
