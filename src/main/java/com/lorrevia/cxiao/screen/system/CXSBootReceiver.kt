/*
 * On boot completion, starts the app's background services and writes device info through
 * FileLogger; every other action is only logged.
 */
package com.lorrevia.cxiao.screen.system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorrevia.cxiao.screen.device.BackgroundServices
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.FileLogger

class CXSBootReceiver : BroadcastReceiver() {

    companion object BootReceiverCompanion {
        private const val TAG = "CXSBootReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent ends the call before anything is logged.
        context ?: return
        intent ?: return
        val action = intent.action
        AppLogger.logger().debug(TAG, action)
        if (action == Intent.ACTION_BOOT_COMPLETED) {
            BackgroundServices.startAll(context)
            val deviceInfo = FileLogger(context)
            deviceInfo.logDeviceInfo()
        }
    }

}
