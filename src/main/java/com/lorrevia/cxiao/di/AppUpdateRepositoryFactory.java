/*
 * Adapts AppModule.ModelProviders.provideAppUpdateRepository to Dagger's Factory interface. Both
 * get and the static provideAppUpdateRepository route to that module method, and the static form
 * is callable without a factory instance.
 */
package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.screen.device.AppUpdateRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the AppUpdateRepository binding. get() calls provideAppUpdateRepository on every request, and
 * nothing is cached here.
 */
public final class AppUpdateRepositoryFactory implements Factory<AppUpdateRepository> {
  private final AppModule.ModelProviders module;

  public AppUpdateRepositoryFactory(AppModule.ModelProviders module) {
    this.module = module;
  }

  @Override
  public AppUpdateRepository get() {
    return provideAppUpdateRepository(module);
  }

  public static AppUpdateRepositoryFactory create(AppModule.ModelProviders module) {
    return new AppUpdateRepositoryFactory(module);
  }

  public static AppUpdateRepository provideAppUpdateRepository(AppModule.ModelProviders instance) {
    // A null from the module throws NullPointerException with this message rather than reaching an
    // injection site.
    return Preconditions.checkNotNull(instance.provideAppUpdateRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
