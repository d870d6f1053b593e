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
public final class ScreenStateFactory implements Factory<ScreenSettings> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public ScreenStateFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ScreenSettings get() {
    return provideState(module, contextProvider.get());
  }

  public static ScreenStateFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new ScreenStateFactory(module, contextProvider);
  }

  /**
   * A null from provideScreenSettings throws NullPointerException instead of being injected.
   */
  public static ScreenSettings provideState(AppModule instance, Context c) {
    return Preconditions.checkNotNull(instance.provideScreenSettings(c), "Cannot return null from a non-@Nullable @Provides method");
  }
}
