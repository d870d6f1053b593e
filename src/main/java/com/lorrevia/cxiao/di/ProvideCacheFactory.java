package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.UploadApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Backed by provideUploadApi. It serves both getUploadApi and FileUploadManager injection, and
 * neither caches it.
 */
public final class ProvideCacheFactory implements Factory<UploadApi> {
  private AppModule2.ServiceModule serviceModule;

  @Override
  public UploadApi get() {
    return provideProxy(serviceModule);
  }

  /**
   * Throws NullPointerException if provideUploadApi returns null.
   */
  public static UploadApi provideProxy(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideUploadApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
