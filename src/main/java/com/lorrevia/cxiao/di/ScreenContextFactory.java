package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.screen.device.PullRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory for the PullRepository binding. Both the Context and the module result are fetched again
 * on every get(), so nothing here caches the repository.
 */
public final class ScreenContextFactory implements Factory<PullRepository> {
  private final AppModule.ModelProviders module;

  private final Provider<Context> contextProvider;

  public ScreenContextFactory(AppModule.ModelProviders module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PullRepository get() {
    return provideScreen(module, contextProvider.get());
  }

  public static ScreenContextFactory create(AppModule.ModelProviders module, Provider<Context> contextProvider) {
    return new ScreenContextFactory(module, contextProvider);
  }

  /**
   * A null from providePullRepository throws NullPointerException rather than being handed to a
   * consumer.
   */
  public static PullRepository provideScreen(AppModule.ModelProviders instance, Context c) {
    return Preconditions.checkNotNull(instance.providePullRepository(c), "Cannot return null from a non-@Nullable @Provides method");
  }
}
