package com.lorrevia.cxsnative;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rk3188 board's native library (libcxs-native.so), which a JVM cannot load: the library is not
 * loaded, and each request is recorded (e.g. "backlight false", "reboot") and reported as done.
 */
@Implements(value = CXSNative.class, isInAndroidSdk = false)
public class ShadowCXSNative {
    private static final List<String> requests = new ArrayList<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static boolean lzApiSetNavigationBarVisible(Context context, boolean visible) {
        return record("navigationBar " + visible);
    }

    @Implementation
    protected static boolean lzApiSetBacklight(Context context, boolean open) {
        return record("backlight " + open);
    }

    @Implementation
    protected static boolean lzApiReboot(Context context) {
        return record("reboot");
    }

    @Implementation
    protected static boolean lzApiSetEthernetEnable(Context context, boolean enable) {
        return record("ethernet " + enable);
    }

    @Implementation
    protected static boolean startBacklightThread(Context context) {
        return record("backlightThread");
    }

    private static synchronized boolean record(String request) {
        requests.add(request);
        return true;
    }

    /** The requests made so far, oldest first. */
    public static synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    @Resetter
    public static synchronized void reset() {
        requests.clear();
    }
}
