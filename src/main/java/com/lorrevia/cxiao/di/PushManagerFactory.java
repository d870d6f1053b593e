/*
 * Supplies PushManager objects by calling createPushManager with a Context drawn from the held
 * provider. get() forwards to the static providePushManager, which callers can also use directly.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.PushManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a PushManager built by createPushManager, using a Context taken from the provider.
 */
public final class PushManagerFactory implements Factory<PushManager>
{
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public PushManagerFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider)
    {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public PushManager get()
    {
        // Each call reaches createPushManager again, so any single-instance behaviour has to come
        // from that module method, not from this factory.
        return providePushManager(this.module, this.contextProvider.get());
    }

    public static PushManagerFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider)
    {
        return new PushManagerFactory(module, contextProvider);
    }

    public static PushManager providePushManager(AppModule2.RepositoryModule instance, Context context)
    {
        // A null from createPushManager becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.createPushManager(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
