/*
 * Bridges AppModule.ModelProviders.provideLogoutViewModel to Dagger's Factory interface; the
 * static provideLogoutViewModel is usable directly, without constructing a factory.
 */
package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.screen.device.LogoutViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the LogoutViewModel binding. get() calls provideLogoutViewModel on each request, so nothing
 * is cached here.
 */
public final class LogoutViewModelFactory implements Factory<LogoutViewModel> {
  private final AppModule.ModelProviders module;

  public LogoutViewModelFactory(AppModule.ModelProviders module) {
    this.module = module;
  }

  @Override
  public LogoutViewModel get() {
    return provideLogoutViewModel(module);
  }

  public static LogoutViewModelFactory create(AppModule.ModelProviders module) {
    return new LogoutViewModelFactory(module);
  }

  public static LogoutViewModel provideLogoutViewModel(AppModule.ModelProviders instance) {
    // Preconditions.checkNotNull turns a null from the module into a NullPointerException carrying
    // this message, so consumers never receive null.
    return Preconditions.checkNotNull(instance.provideLogoutViewModel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
