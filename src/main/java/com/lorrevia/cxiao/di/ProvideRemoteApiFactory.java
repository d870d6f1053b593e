package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.FileDownloadApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Backed by provideFileDownloadApi. It is called directly on every DownloadManager injection, so the
 * result is never cached.
 */
public final class ProvideRemoteApiFactory implements Factory<FileDownloadApi> {
  private AppModule2.ServiceModule serviceModule;

  @Override
  public FileDownloadApi get() {
    return provideProxy(serviceModule);
  }

  /**
   * Throws NullPointerException if provideFileDownloadApi returns null.
   */
  public static FileDownloadApi provideProxy(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideFileDownloadApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
