/*
 * Serves as an uncaught-exception handler. It prints the stack trace and logs the crash. With
 * restartOnCrash set, it schedules the launcher activity to start 1 s later through AlarmManager
 * and then kills its own process. Otherwise it passes the exception to the default handler that
 * existed when it was constructed.
 */
package com.lorrevia.cxiao.screen.device

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Process
import com.lorrevia.cxiao.screen.ui.CXSLauncherActivity
import com.lorrevia.cxiao.util.AppLogger

/**
 * 捕获未捕获的异常; 开启重启时1s后重启应用并结束当前异常应用进程,
 * 否则交给原有的默认处理器.
 */
class CrashRestartHandler(
    private val context: Context,
    private val restartOnCrash: Boolean
) : Thread.UncaughtExceptionHandler {

    /**
     * Read at construction, so an instance has to be created before it is installed as the default
     * handler; otherwise it would capture itself.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        e?.printStackTrace()

        AppLogger.uncaughtException(t, e)

        if (restartOnCrash) {
            val app = context.applicationContext

            val restartIntent = Intent(app,  CXSLauncherActivity::class.java)
            val restartPendingIntent = PendingIntent.getActivity(app, 0,
                restartIntent, Intent.FLAG_ACTIVITY_NEW_TASK)

            val am = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The alarm has to be set before killProcess, because nothing after that line runs.
            // RTC fires at wall-clock time now + 1000 ms and does not wake a sleeping device.
            am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartPendingIntent)

            Process.killProcess(Process.myPid())
        } else {
            defaultHandler.uncaughtException(t, e)
        }
    }
}
