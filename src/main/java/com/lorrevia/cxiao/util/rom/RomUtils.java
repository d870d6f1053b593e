/*
 * Checks Build.MANUFACTURER once at class load, ignoring case, and exposes the Meizu result.
 */
package com.lorrevia.cxiao.util.rom;

public final class RomUtils {
    private static final boolean isXiaomi = "xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    private static final boolean isMeizu = "meizu".equalsIgnoreCase(android.os.Build.MANUFACTURER);

    public static boolean isMeizu() {
        return isMeizu;
    }
}
