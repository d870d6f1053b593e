/*
 * Tells whether the calling process has a given name by finding its own pid among the running app
 * processes and comparing names. isMainProcess checks against the package name, the default
 * process name.
 */
package com.lorrevia.cxiao.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil {
    public static boolean isCurrentProcess(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am
            .getRunningAppProcesses();
        int pid = android.os.Process.myPid();

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == pid && StringUtil.equals(info.processName, processName)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isMainProcess(Context context) {
        return isCurrentProcess(context, context.getPackageName());
    }
}
