/*
 * Dagger factory supplying the ViewModelProvider.Factory that AppModule2 creates, which builds
 * view models. Each get asks the module again, and Preconditions rejects a null result with a
 * NullPointerException.
 */
package com.lorrevia.cxiao.di;

import android.arch.lifecycle.ViewModelProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewModelFactoryProvider implements Factory<ViewModelProvider.Factory> {
    private final AppModule2 module;

    public ViewModelFactoryProvider(AppModule2 module) {
        this.module = module;
    }

    @Override public ViewModelProvider.Factory get() {
        return provideViewModelFactory(module);
    }

    public static ViewModelFactoryProvider create(AppModule2 module) {
        return new ViewModelFactoryProvider(module);
    }

    public static ViewModelProvider.Factory provideViewModelFactory(AppModule2 instance) {
        return Preconditions.checkNotNull(instance.createViewModelFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
