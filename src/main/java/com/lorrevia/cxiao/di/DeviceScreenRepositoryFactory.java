package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.screen.device.ScreenRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory for the screen.device ScreenRepository binding. Each get() resolves the Context again
 * and calls provideScreenRepository anew, with no caching.
 */
public final class DeviceScreenRepositoryFactory implements Factory<ScreenRepository> {
  private final AppModule.ModelProviders module;

  private final Provider<Context> contextProvider;

  public DeviceScreenRepositoryFactory(AppModule.ModelProviders module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ScreenRepository get() {
    return provideScreenRepository(module, contextProvider.get());
  }

  public static DeviceScreenRepositoryFactory create(AppModule.ModelProviders module, Provider<Context> contextProvider) {
    return new DeviceScreenRepositoryFactory(module, contextProvider);
  }

  /**
   * A null from provideScreenRepository throws NullPointerException rather than being handed to a
   * consumer.
   */
  public static ScreenRepository provideScreenRepository(AppModule.ModelProviders instance, Context c) {
    return Preconditions.checkNotNull(instance.provideScreenRepository(c), "Cannot return null from a non-@Nullable @Provides method");
  }
}
