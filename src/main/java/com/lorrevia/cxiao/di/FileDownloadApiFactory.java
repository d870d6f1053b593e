package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.FileDownloadApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Backed by provideFileDownloadApi. It is called directly on every DownloadManager injection, so the
 * result is never cached.
 */
public final class FileDownloadApiFactory implements Factory<FileDownloadApi> {
  private AppModule2.ServiceModule serviceModule;

  @Override
  public FileDownloadApi get() {
    return provideFileDownloadApi(serviceModule);
  }

  /**
   * Throws NullPointerException if provideFileDownloadApi returns null.
   */
  public static FileDownloadApi provideFileDownloadApi(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideFileDownloadApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
