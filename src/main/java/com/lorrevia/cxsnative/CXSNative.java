/*
 * Exposes native methods from the cxs-native library, which is loaded when the class is
 * initialized; each method takes a Context and returns a boolean.
 */
package com.lorrevia.cxsnative;

import android.content.Context;

public final class CXSNative {
    static {
        System.loadLibrary("cxs-native");
    }

    public static native boolean lzApiSetNavigationBarVisible(Context context, boolean visible);
    public static native boolean lzApiSetBacklight(Context context, boolean open);
    public static native boolean lzApiReboot(Context context);
    public static native boolean lzApiSetEthernetEnable(Context context, boolean enable);
    public static native boolean startBacklightThread(Context context);
}
