package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.screen.settings.ScreenSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory for ScreenSettings. Each get() resolves the Context again and calls
 * provideScreenSettings anew, so instances aren't reused by this class.
 */
public final class ScreenSettingsFactory implements Factory<ScreenSettings> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public ScreenSettingsFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ScreenSettings get() {
    return provideScreenSettings(module, contextProvider.get());
  }

  public static ScreenSettingsFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new ScreenSettingsFactory(module, contextProvider);
  }

  /**
   * A null from provideScreenSettings throws NullPointerException instead of being injected.
   */
  public static ScreenSettings provideScreenSettings(AppModule instance, Context c) {
    return Preconditions.checkNotNull(instance.provideScreenSettings(c), "Cannot return null from a non-@Nullable @Provides method");
  }
}
