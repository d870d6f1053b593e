package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.screen.device.VideoDownloader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory for VideoDownloader. Each get() resolves the Context again and calls provideVideoDownloader
 * anew, so instances aren't reused by this class.
 */
public final class VideoDownloaderFactory implements Factory<VideoDownloader> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public VideoDownloaderFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoDownloader get() {
    return provideVideoDownloader(module, contextProvider.get());
  }

  public static VideoDownloaderFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new VideoDownloaderFactory(module, contextProvider);
  }

  /**
   * A null from provideVideoDownloader throws NullPointerException instead of being injected.
   */
  public static VideoDownloader provideVideoDownloader(AppModule instance, Context c) {
    return Preconditions.checkNotNull(instance.provideVideoDownloader(c), "Cannot return null from a non-@Nullable @Provides method");
  }
}
