package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.GroupApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Backed by provideGroupApi. getGroupApi calls provideGroupApi directly, so the result is never
 * cached.
 */
public final class GroupApiFactory implements Factory<GroupApi> {
  private AppModule2.ServiceModule serviceModule;

  @Override
  public GroupApi get() {
    return provideGroupApi(serviceModule);
  }

  /**
   * Throws NullPointerException if provideGroupApi returns null.
   */
  public static GroupApi provideGroupApi(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideGroupApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
