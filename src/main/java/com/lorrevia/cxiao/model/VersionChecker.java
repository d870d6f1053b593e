/*
 * Records the installed version code in preferences at startup, and removes some databases
 * depending on the code stored by the previous run.
 */
package com.lorrevia.cxiao.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.prefs.PreferenceStore;
import com.lorrevia.cxiao.util.AppLogger;

public class VersionChecker {
    public static void checkAndSetVersion(Context context) {
        // This start time is used only for the duration log below.
        long s = SystemClock.uptimeMillis();
        PreferenceStore store = CXiaoApp.getInstance().getAppComponent().getPreferenceStore();

        // If the package lookup fails, version stays 0, so the stored code is not raised.
        int version = 0;
        int lastVersion = store.getCurrVersionCode();

        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // One-time cleanup when upgrading from older versions
        if (lastVersion > 0 && lastVersion < 181121) {
            // This requires a positive stored code, so a stored 0 skips it; the WebView deletions
            // below have no lower bound and also run when the stored code is 0.
            context.deleteDatabase("main.db");
        }

        if (lastVersion < 190318) {
            context.deleteDatabase("WebView.db");
            context.deleteDatabase("WebViewCache.db");
        }

        // The stored code only moves forward: an equal or lower installed code leaves it unchanged
        // and skips the timing log.
        if (version > lastVersion) {
            store.setCurrVersionCode(version);
            AppLogger.logger().info("VersionCtrl", String.format("checkAndSetVersion cost %dms", SystemClock.uptimeMillis() - s));
        }
    }
}
