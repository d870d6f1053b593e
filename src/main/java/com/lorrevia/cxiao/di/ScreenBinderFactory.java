package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.screen.device.AppUpdateRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the AppUpdateRepository binding. get() calls provideAppUpdateRepository on every request, and
 * nothing is cached here.
 */
public final class ScreenBinderFactory implements Factory<AppUpdateRepository> {
  private final AppModule.ModelProviders module;

  public ScreenBinderFactory(AppModule.ModelProviders module) {
    this.module = module;
  }

  @Override
  public AppUpdateRepository get() {
    return provideBinder(module);
  }

  public static ScreenBinderFactory create(AppModule.ModelProviders module) {
    return new ScreenBinderFactory(module);
  }

  /**
   * A null from the module throws NullPointerException with the message below instead of being
   * injected.
   */
  public static AppUpdateRepository provideBinder(AppModule.ModelProviders instance) {
    return Preconditions.checkNotNull(instance.provideAppUpdateRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
