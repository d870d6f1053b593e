/*
 * Decides which scheduled app should fill the screen now and reports it to the callback. start
 * registers two receivers that post to one Handler: time broadcasts send MSG_CHECK, and saved bind
 * info sends MSG_LOAD, which reads the cached bind info again before checking. A check runs only
 * after start and while resumed, so the order of calls is start, resume, then pause or stop, and
 * finally release. After release every message is ignored.
 */
package com.lorrevia.cxiao.screen.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import android.support.v4.content.LocalBroadcastManager
import com.lorrevia.cxiao.screen.api.model.ScreenFullSetup
import com.lorrevia.cxiao.screen.api.model.ScreenTimeSetup
import com.lorrevia.cxiao.screen.device.ScreenRepository
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.util.SendMessageBroadcastReceiver
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 定时显示: watches the bind info's scheduled apps (screenFullSetups) and come/leave-school times,
 * and tells the callback which app should be on screen now (null when none).
 */
class NetworkMonitor(private val context: Context, private val callback: Callback) : Handler.Callback {

    interface Callback {
        fun scheduleCardCheck(data: Info?)
    }

    /**
     * The app type to show and what it is shown for: the ScreenFullSetup, or the TimeSlot for 2009.
     */
    class Info(private val appType: String, private val payload: Any?, private val key: String) {
        fun getAppType(): String = appType

        fun getPayload(): Any? = payload

        /**
         * Equality uses only key, which findInfo builds from the type and its time fields, so two
         * checks inside the same slot give equal Info objects.
         */
        override fun equals(other: Any?): Boolean = other is Info && other.key == key

        override fun hashCode(): Int = key.hashCode()
    }

    private val handler = Handler(this)
    private var bindInfo: ScreenTimeSetup? = null
    private var timeReceiver: BroadcastReceiver? = null
    private var bindInfoReceiver: BroadcastReceiver? = null
    private var started = false
    private var resumed = false
    private var released = false

    var currentInfo: Info? = null
        private set

    /**
     * Does nothing when already started or once released. MSG_LOAD is sent at once so that
     * bindInfo is filled without waiting for a save broadcast.
     */
    fun start() {
        if (started || released) {
            return
        }
        started = true
        timeReceiver = SendMessageBroadcastReceiver(handler, MSG_CHECK, true, 1000).also {
            DeviceHelper.registerTimeReceiver(context, it)
        }
        bindInfoReceiver = SendMessageBroadcastReceiver(handler, MSG_LOAD, true, 300).also {
            LocalBroadcastManager.getInstance(context).registerReceiver(it, IntentFilter(ScreenRepository.ACTION_BIND_INFO_SAVED))
        }
        handler.sendEmptyMessage(MSG_LOAD)
    }

    fun resume() {
        resumed = true
        // Checks at once instead of waiting for the next time broadcast.
        handler.sendEmptyMessage(MSG_CHECK)
    }

    fun pause() {
        resumed = false
    }

    fun stop() {
        if (!started) {
            return
        }
        started = false
        timeReceiver?.let { DeviceHelper.unregisterTimeReceiver(context, it) }
        timeReceiver = null
        bindInfoReceiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        bindInfoReceiver = null
        // Drops any queued MSG_LOAD and MSG_CHECK. bindInfo is kept, and a later start loads it
        // again.
        handler.removeCallbacksAndMessages(null)
    }

    fun release() {
        stop()
        // released is never cleared, so start is refused and handleMessage returns false from then
        // on.
        released = true
        currentInfo = null
    }

    override fun handleMessage(msg: Message): Boolean {
        if (released) {
            return false
        }
        when (msg.what) {
            MSG_LOAD -> {
                // A missing cache sets bindInfo to null, and findInfo then reports null.
                bindInfo = ScreenRepository.loadBindInfo(context)?.body
                check()
            }
            MSG_CHECK -> check()
        }
        return true
    }

    /**
     * Reported on every check while resumed, not only on a change: the launcher acts on a slot only
     * once the screen is idle, so a slot that began during input must come again at the next tick.
     */
    private fun check() {
        if (!started || !resumed) {
            return
        }
        val info = findInfo(Calendar.getInstance())
        currentInfo = info
        callback.scheduleCardCheck(info)
    }

    private fun findInfo(now: Calendar): Info? {
        val hour = now.get(Calendar.HOUR_OF_DAY)
        val minute = now.get(Calendar.MINUTE)
        val scratch = Calendar.getInstance()

        // Scheduled apps are tried first and in list order, and the first match wins. The
        // come/leave-school slots count only when no scheduled app is in range.
        bindInfo?.screen?.screenFullSetups?.forEach { setup ->
            val appType = setup.appType ?: return@forEach
            if (!isToday(setup, now)) {
                return@forEach
            }
            val start = DeviceHelper.parseTimeOfDay(setup.beginTime, scratch, 0) ?: return@forEach
            val end = DeviceHelper.parseTimeOfDay(setup.endTime, scratch, 0) ?: return@forEach
            if (DeviceHelper.isInTimeRange(hour, minute, start[0], start[1], end[0], end[1])) {
                // For example, type "2005" from 08:00 to 08:30 with week "1,2" gives the key
                // "2005/<beginDate>/1,2/08:00/08:30".
                return Info(appType, setup, "$appType/${setup.beginDate}/${setup.week}/${setup.beginTime}/${setup.endTime}")
            }
        }

        // 到校/离校时段打开刷卡考勤, 提前 orderTime 分钟开始
        bindInfo?.comeLeaveSchoolTimes?.forEach { slot ->
            val start = DeviceHelper.parseTimeOfDay(slot.startTime, scratch, -slot.orderTime) ?: return@forEach
            val end = DeviceHelper.parseTimeOfDay(slot.endTime, scratch, 0) ?: return@forEach
            if (DeviceHelper.isInTimeRange(hour, minute, start[0], start[1], end[0], end[1])) {
                return Info("2009", slot, "2009/${slot.type}/${slot.startTime}/${slot.endTime}")
            }
        }
        return null
    }

    /**
     * Dates are "yyyy-MM-dd" (either may be empty); week lists the weekdays, Monday 1 to Sunday 7,
     * e.g. "1,2,3,4,5" (empty means every day).
     */
    private fun isToday(setup: ScreenFullSetup, now: Calendar): Boolean {
        // Comparing the fixed-width, zero-padded "yyyy-MM-dd" strings orders them the same way as
        // the dates, and both bounds are inclusive.
        val today = SimpleDateFormat("yyyy-MM-dd").format(now.time)
        val beginDate = setup.beginDate
        if (!beginDate.isNullOrBlank() && today < beginDate) {
            return false
        }
        val endDate = setup.endDate
        if (!endDate.isNullOrBlank() && today > endDate) {
            return false
        }
        val week = setup.week
        if (!week.isNullOrBlank()) {
            val weekday = ScreenRepository.getWeekday(now.time).toString()
            // Entries are trimmed before matching. For example, on a Sunday the weekday is "7", so
            // "1,2,3,4,5" fails and "6, 7" passes.
            return week.split(',').any { it.trim() == weekday }
        }
        return true
    }

    companion object {
        private const val MSG_LOAD = 1
        private const val MSG_CHECK = 2
    }
}
