/*
 * Keeps a daily alarm that starts this service at 02:45:30; each run only re-arms the next alarm
 * and logs.
 */
package com.lorrevia.cxiao.screen.system

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.DateFormatter
import java.util.Calendar

class CXSClearStorageService : IntentService("ClearStorageService") {

    companion object ClearStorageScheduler {
        private const val TAG = "CXSClearStorageService"

        fun scheduleClearStorage(context: Context) {
            val calendar = computeNextClearTime()
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // FLAG_CANCEL_CURRENT drops the previous PendingIntent and creates a new one, so only
            // the latest alarm stays set.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, PendingIntent.getService(context, 0,
                Intent(context, CXSClearStorageService::class.java), PendingIntent.FLAG_CANCEL_CURRENT))
            AppLogger.logger().debug(TAG, "schedule at ${DateFormatter.formatDateMinute(calendar.time)}")
        }

        // Next 02:45:30, today or tomorrow
        private fun computeNextClearTime(): Calendar {
            val calendar = Calendar.getInstance()
            val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
            val currentMin = calendar.get(Calendar.MINUTE)
            // At 02:44 the target is today 02:45:30; at 02:45 or later it moves to tomorrow, so a
            // run at 02:45:30 schedules the next day rather than itself.
            if (currentHour > 2 || (currentHour == 2 && currentMin >= 45)) {
                calendar.add(Calendar.DATE, 1)
            }
            calendar.apply {
                set(Calendar.HOUR_OF_DAY, 2)
                set(Calendar.MINUTE, 45)
                set(Calendar.SECOND, 30)
            }
            return calendar
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // Re-arming first keeps the daily cycle going whatever follows.
        scheduleClearStorage(this)
        AppLogger.logger().debug(TAG, "onHandleIntent")
    }

}
