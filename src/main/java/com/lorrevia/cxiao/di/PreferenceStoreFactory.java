/*
 * Gives Dagger a PreferenceStore: get pulls a Context from the injected provider and passes it,
 * with AppModule2, to the static providePreferenceStore. That method asks the module to build the
 * store and throws NullPointerException if the module returns null.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;
import com.lorrevia.cxiao.model.prefs.PreferenceStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferenceStoreFactory implements Factory<PreferenceStore> {
    private AppModule2 module;

    private Provider<Context> contextProvider;

    public PreferenceStoreFactory() {
    }

    public PreferenceStoreFactory(AppModule2 module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public PreferenceStore get() {
        // No store is kept here, so every call asks the module again and fetches a fresh Context
        // from the provider.
        return providePreferenceStore(module, contextProvider.get());
    }

    public static PreferenceStore providePreferenceStore(AppModule2 module, Context context) {
        return Preconditions.checkNotNull(module.createPreferenceStore(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
