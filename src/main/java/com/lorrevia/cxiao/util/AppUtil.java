package com.lorrevia.cxiao.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public final class AppUtil {
    private AppUtil() {
    }

    /** The installed version code (build count), or 0 when it cannot be read. */
    public static int getBuildCount(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
