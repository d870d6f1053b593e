/*
 * Keeps a daily alarm at a random early-morning time; each run re-arms the next alarm, then writes
 * device info through FileLogger, as the boot receiver also does.
 */
package com.lorrevia.cxiao.screen.system

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.FileLogger
import com.lorrevia.cxiao.util.DateFormatter
import java.util.Calendar
import kotlin.random.Random

class CXSEarlyMorningTaskService : IntentService("EMTaskService") {

    companion object EarlyMorningScheduler {
        private const val TAG = "CXSEarlyMorningTaskService"

        fun scheduleEarlyMorningTask(context: Context) {
            val calendar = computeNextRunTime()
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // FLAG_CANCEL_CURRENT replaces the previous PendingIntent, leaving one pending alarm.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, PendingIntent.getService(context, 0,
                Intent(context, CXSEarlyMorningTaskService::class.java), PendingIntent.FLAG_CANCEL_CURRENT))
            AppLogger.logger().debug(TAG, "schedule at ${DateFormatter.formatDateMinute(calendar.time)}")
        }

        // Random time between 03:00 and 05:59, today or tomorrow
        private fun computeNextRunTime(): Calendar {
            val calendar = Calendar.getInstance()
            val currentTime = calendar.get(Calendar.HOUR_OF_DAY)
            // At 02:30 the run lands later today; at 03:10 it moves to tomorrow even though part
            // of today's window remains. Since runs fire at hour 3 or later, each run schedules
            // the next day.
            if (currentTime >= 3) {
                calendar.add(Calendar.DATE, 1)
            }
            calendar.apply {
                set(Calendar.HOUR_OF_DAY, Random.nextInt(3, 6))
                set(Calendar.MINUTE, Random.nextInt(0, 60))
                set(Calendar.SECOND, 30)
            }
            return calendar
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        scheduleEarlyMorningTask(this)
        AppLogger.logger().debug(TAG, "onHandleIntent")

        val deviceInfo = FileLogger(this)
        deviceInfo.logDeviceInfo()

    }


}
