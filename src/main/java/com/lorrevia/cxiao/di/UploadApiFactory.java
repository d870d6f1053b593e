package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.UploadApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Backed by provideUploadApi. It serves both getUploadApi and FileUploadManager injection, and
 * neither caches it.
 */
public final class UploadApiFactory implements Factory<UploadApi> {
  private AppModule2.ServiceModule serviceModule;

  @Override
  public UploadApi get() {
    return provideUploadApi(serviceModule);
  }

  /**
   * Throws NullPointerException if provideUploadApi returns null.
   */
  public static UploadApi provideUploadApi(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideUploadApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
