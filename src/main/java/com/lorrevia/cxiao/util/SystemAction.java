/*
 * Starts system activities for dialing a number and installing an APK, logging any start failure
 * and returning false instead of throwing.
 */
package com.lorrevia.cxiao.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 一些系统事件的封装，如拨号、安装
 */
public final class SystemAction {
    public static boolean dialPhone(Context context, String phone) {
        Uri uri = Uri.fromParts("tel", phone, null);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception error) {
            AppLogger.logger().logError("SystemAction", "toDial error", error);
            return false;
        }
    }

    public static boolean installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The install URI comes from FileUtil.getUriForFile, so on API 24 and above it is a
        // content URI needing this read grant.
        FileUtil.addInstallFlag(intent);
        intent.setDataAndType(FileUtil.getUriForFile(context, path),
                "application/vnd.android.package-archive");
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception error) {
            AppLogger.logger().logError("SystemAction", "toInstall error", error);
            return false;
        }
    }
}
