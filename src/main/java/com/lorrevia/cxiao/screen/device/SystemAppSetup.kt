/*
 * Background task for rooted rk3188 launches: installs the app under /system/app when missing,
 * then removes Launcher3 and reboots.
 */
package com.lorrevia.cxiao.screen.device

import android.app.Activity

class SystemAppSetup(private val activity: Activity) : Runnable {

    override fun run() {
        if (!ModelCompat.isScreenAppInSystem) {
            ModelCompat.copyApkToSystem()
        }
        if (ModelCompat.isScreenAppInSystem && ModelCompat.hasLauncher3Apk) {
            ModelCompat.deleteLauncher3()
            ModelCompat.reboot(activity)
        }
    }
}
