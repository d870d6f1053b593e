/*
 * Starts CXSLauncherActivity in a new task when a received broadcast names this app's own package,
 * and only on models where ModelCompat.isRk3288Model is true.
 */
package com.lorrevia.cxiao.screen.system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.lorrevia.cxiao.screen.device.ModelCompat
import com.lorrevia.cxiao.screen.ui.CXSLauncherActivity

/**
 * 本应用更新安装后，拉起启动页
 */
class CXSTZAppUpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (!ModelCompat.isRk3288Model) {
            return
        }

        val data = intent.dataString
        Log.d(TAG, "onReceive $data")
        // Package broadcasts carry data as "package:<name>", so events for other apps are ignored;
        // a null data string never matches.
        if (data != "package:" + context.packageName) {
            return
        }

        val next = Intent(context, CXSLauncherActivity::class.java)
        next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(next)
    }

    companion object {

        private val TAG = "CXSTZAppUpdateReceiver"
    }
}
