/*
 * Dagger factory that builds a Logger through AppModule2, passing it the Context obtained from the
 * injected provider at the moment get is called. The static provideLogger does the actual work and
 * fails with a NullPointerException if the module returns null, so a missing logger surfaces at
 * injection time.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;
import com.lorrevia.base.log.Logger;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LoggerFactory implements Factory<Logger> {
    private final AppModule2 module;
    private final Provider<Context> contextProvider;

    public LoggerFactory(AppModule2 module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override public Logger get() {
        return provideLogger(module, contextProvider.get());
    }

    public static LoggerFactory create(AppModule2 module, Provider<Context> contextProvider) {
        return new LoggerFactory(module, contextProvider);
    }

    public static Logger provideLogger(AppModule2 instance, Context context) {
        return Preconditions.checkNotNull(instance.createLogger(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
