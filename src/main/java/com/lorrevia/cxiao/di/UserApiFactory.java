package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.UserApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for UserApi backed by provideUserApi. It does not cache; the component wraps it in
 * DoubleCheck to keep a single instance.
 */
public final class UserApiFactory implements Factory<UserApi> {
  private final AppModule2.ServiceModule serviceModule;

  public UserApiFactory(AppModule2.ServiceModule serviceModule) {
    this.serviceModule = serviceModule;
  }

  @Override
  public UserApi get() {
    return provideUserApi(serviceModule);
  }

  public static UserApiFactory create(AppModule2.ServiceModule serviceModule) {
    return new UserApiFactory(serviceModule);
  }

  /**
   * Throws NullPointerException if provideUserApi returns null.
   */
  public static UserApi provideUserApi(AppModule2.ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideUserApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
