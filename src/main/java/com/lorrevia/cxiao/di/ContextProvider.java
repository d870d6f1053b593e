/*
 * Dagger factory that hands out the Context held by AppModule2. Each get call reads it from the
 * module again, and a null Context makes Preconditions throw a NullPointerException instead of
 * being injected.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProvider implements Factory<Context> {
    private final AppModule2 module;

    public ContextProvider(AppModule2 module) {
        this.module = module;
    }

    @Override public Context get() {
        return provideContext(module);
    }

    public static ContextProvider create(AppModule2 module) {
        return new ContextProvider(module);
    }

    public static Context provideContext(AppModule2 instance) {
        return Preconditions.checkNotNull(instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
