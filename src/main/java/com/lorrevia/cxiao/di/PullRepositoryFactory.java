/*
 * Supplies PullRepository for Dagger from a fixed AppModule.ModelProviders and a Context provider.
 * get resolves a Context first, then passes it to the module's providePullRepository through the
 * null-checking static helper, with no caching.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.screen.device.PullRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PullRepositoryFactory implements Factory<PullRepository> {
  private final AppModule.ModelProviders module;

  private final Provider<Context> contextProvider;

  public PullRepositoryFactory(AppModule.ModelProviders module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PullRepository get() {
    // contextProvider.get runs on every call, so the Context comes from the current binding each
    // time rather than being captured at construction.
    return providePullRepository(module, contextProvider.get());
  }

  public static PullRepositoryFactory create(AppModule.ModelProviders module, Provider<Context> contextProvider) {
    return new PullRepositoryFactory(module, contextProvider);
  }

  /**
   * A null from providePullRepository throws NullPointerException rather than being handed to a
   * consumer.
   */
  public static PullRepository providePullRepository(AppModule.ModelProviders instance, Context c) {
    return Preconditions.checkNotNull(instance.providePullRepository(c), "Cannot return null from a non-@Nullable @Provides method");
  }
}
