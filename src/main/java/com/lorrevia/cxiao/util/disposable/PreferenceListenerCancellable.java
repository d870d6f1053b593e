/*
 * Registers a preference change listener when constructed and unregisters it on the single cancel
 * that OneShotCancellable allows.
 */
package com.lorrevia.cxiao.util.disposable;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

public class PreferenceListenerCancellable extends OneShotCancellable {
    private SharedPreferences preferences;
    private OnSharedPreferenceChangeListener listener;

    public PreferenceListenerCancellable(SharedPreferences preferences, OnSharedPreferenceChangeListener listener) {
        this.preferences = preferences;
        this.listener = listener;
        // Registration happens in the constructor, so the listener stays live from creation until
        // the first isReady call.
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    protected void onCancel() {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
