package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.MessageApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Backed by provideMessageApi. getMessageApi calls provideMessageApi directly, so the result is never
 * cached.
 */
public final class MessageApiFactory implements Factory<MessageApi> {
  private AppModule2.ServiceModule serviceModule;

  @Override
  public MessageApi get() {
    return provideMessageApi(serviceModule);
  }

  /**
   * Throws NullPointerException if provideMessageApi returns null.
   */
  public static MessageApi provideMessageApi(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideMessageApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
