/*
 * Supplies SmdtManager for Dagger by passing a Context from contextProvider to
 * AppModule.provideSmdtManager on every get, with no caching. The static helpers let callers
 * create the factory, or provide a value, without an instance.
 */
package com.lorrevia.cxiao.di;

import android.app.smdt.SmdtManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SmdtManagerFactory implements Factory<SmdtManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public SmdtManagerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SmdtManager get() {
    return provideSmdtManager(module, contextProvider.get());
  }

  public static SmdtManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new SmdtManagerFactory(module, contextProvider);
  }

  public static SmdtManager provideSmdtManager(AppModule instance, Context c) {
    // A null SmdtManager from the module throws NullPointerException here instead of being
    // injected.
    return Preconditions.checkNotNull(instance.provideSmdtManager(c), "Cannot return null from a non-@Nullable @Provides method");
  }
}
