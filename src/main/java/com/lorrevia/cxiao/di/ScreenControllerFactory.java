package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.screen.device.LogoutViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the LogoutViewModel binding. get() calls provideLogoutViewModel on each request, so nothing
 * is cached here.
 */
public final class ScreenControllerFactory implements Factory<LogoutViewModel> {
  private final AppModule.ModelProviders module;

  public ScreenControllerFactory(AppModule.ModelProviders module) {
    this.module = module;
  }

  @Override
  public LogoutViewModel get() {
    return provideController(module);
  }

  public static ScreenControllerFactory create(AppModule.ModelProviders module) {
    return new ScreenControllerFactory(module);
  }

  /**
   * A null from the module throws NullPointerException with the message below instead of being
   * injected.
   */
  public static LogoutViewModel provideController(AppModule.ModelProviders instance) {
    return Preconditions.checkNotNull(instance.provideLogoutViewModel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
