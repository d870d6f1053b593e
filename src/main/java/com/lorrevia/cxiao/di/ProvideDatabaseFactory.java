package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.MessageApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Backed by provideMessageApi. getMessageApi calls provideProxy directly, so the result is never
 * cached.
 */
public final class ProvideDatabaseFactory implements Factory<MessageApi> {
  private AppModule2.ServiceModule serviceModule;

  @Override
  public MessageApi get() {
    return provideProxy(serviceModule);
  }

  /**
   * Throws NullPointerException if provideMessageApi returns null.
   */
  public static MessageApi provideProxy(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideMessageApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
