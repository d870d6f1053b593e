/*
 * Decides from a cached per-device schedule whether the screen should be turned off or on, and
 * drives that decision with delayed Handler messages. LockScreenHelper is the Handler.Callback for
 * two handlers. One runs on the constructing thread and refetches the schedule; the other runs on
 * its own worker thread and runs the lock checks. Broadcasts and user interaction become messages,
 * and handleMessage drops every message until enable() sets active and after release(). The
 * ScreenTimeSetup is written on an Rx scheduler and read on the worker thread, and each check asks
 * the callback before calling ModelCompat.screenOff or screenOn.
 */
package com.lorrevia.cxiao.screen.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import android.support.v4.content.LocalBroadcastManager
import com.lorrevia.base.log.Logger
import com.lorrevia.cxiao.model.entity.BaseResponse
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.api.model.ScreenConfig
import com.lorrevia.cxiao.screen.api.model.ScreenTimeSetup
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.util.SendMessageBroadcastReceiver
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.Calendar

/**
 * The constructing thread must have a Looper, because mainHandler uses the no-looper Handler
 * constructor. Construction starts a thread and registers three receivers, so release() is needed
 * to undo them.
 */
class LockScreenHelper(private val context: Context, private val callback: LockScreenCallback) : android.os.Handler.Callback {
    private val mainHandler: android.os.Handler = android.os.Handler(this)
    companion object {
    }


    /**
     * Set first in release(). handleMessage, ScreenStateReceiver and the Rx onNext all check it,
     * so work that arrives after teardown is ignored.
     */
    private var released: Boolean = false
    private val logger: Logger
    private val bindInfoReceiver: SendMessageBroadcastReceiver
    private val scheduledReceiver: SendMessageBroadcastReceiver
    private val workerThread: HandlerThread
    private val workerHandler: android.os.Handler
    private var requestDisposable: Disposable? = null
    /**
     * Written in onNext on the compute scheduler and read by isLockNeeded on the worker thread,
     * hence volatile.
     */
    @Volatile
    private var config: ScreenTimeSetup? = null
    private var active = false
    /**
     * Group number from the last fetched config. It starts null, so a first config without a group
     * number does not reschedule the check.
     */
    private var bindId: String? = null
    /**
     * Uptime in milliseconds of the last user activity, measured against the 30-second idle limit.
     */
    private var lastActiveTime = 0L
    private val screenStateReceiver: BroadcastReceiver

    public interface LockScreenCallback {
        /**
         * @return 是否允许执行本次加锁/解锁
         */
        fun shouldShowLock( isLock : Boolean): Boolean
    }

    fun onUserInteraction() {
        resetIdleTimer()
    }

    private fun resetIdleTimer() {
        lastActiveTime = SystemClock.uptimeMillis()
        scheduleCheck() // 重置 30 秒计时器
    }

    /**
     * Sets active before resetIdleTimer, so the check it queues 30 seconds later is not dropped by
     * handleMessage.
     */
    fun enable() {
        active = true
        resetIdleTimer()
    }

    /**
     * Only the pending CHECK_AND_LOCK is removed; later receiver messages are still dropped
     * because active is false.
     */
    fun disable() {
        active = false
        cancelScheduledCheck()
    }

    fun pause() {
    }

    fun resume() {
    }

    /**
     * Sets released before tearing anything down, so callbacks that race with teardown return
     * early.
     */
    fun release() {
        released = true

        bindInfoReceiver.cancel()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(bindInfoReceiver)
        scheduledReceiver.cancel()
        DeviceHelper.unregisterTimeReceiver(context, scheduledReceiver)
        context.unregisterReceiver(screenStateReceiver)

        // Clears the queued messages before quitting the worker looper.
        workerHandler.removeCallbacksAndMessages(null)
        workerThread.quit()
        mainHandler.removeCallbacksAndMessages(null)


        val dis = requestDisposable
        if (dis != null && !dis.isDisposed) {
            dis.dispose()
        }
    }

    /**
     * Returning false for a released or inactive helper leaves the message unhandled, and nothing
     * is queued again for it.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (released || !active) {
            return false
        }
        when (msg.what) {
            /**
             * Refetch bind information
             */
            MSG_WHAT_FETCH_LOCK_CONFIG -> fetchLockConfig()
            /**
             * It's time to check and lock/unlock screen
             * We get this msg 30 seconds after each scheduled check
             */
            MSG_WHAT_CHECK_AND_LOCK -> checkAndLock()
            /**
             * check last user interaction time
             */
            MSG_WHAT_CHECK_USER_INTERACTION -> {
                // 如果最近 30 秒内操作过，则不触发锁屏
                if ((SystemClock.uptimeMillis() - lastActiveTime) < 30 * 1000) {
                    return true
                }
                // Runs once 30 000 ms or more have passed. For example, activity at uptime 100 000
                // and a message at 130 000 gives 30 000, which is not below the limit, so the
                // check runs.
                checkAndLock()
            }
            else -> {
            }
        }
        return true
    }

    private fun fetchLockConfig() {
        // Disposing the earlier subscription means only the newest load can overwrite config.
        val dis = requestDisposable
        if (dis != null && !dis.isDisposed) {
            dis.dispose()
        }


        val repo = CXSConfig.instance.logDeviceInfo().getDeviceRepository().screenRepository
        val loader = repo.createBindInfoLoader()
        loader.loadBindInfoFromCache(context)
                .subscribeOn(CXSConfig.instance.logDeviceInfo().schedulerProvider.backgroundScheduler()).observeOn(CXSConfig.instance.logDeviceInfo().schedulerProvider.computeScheduler())
                .subscribe(object : Observer<BaseResponse<ScreenTimeSetup>> {
                    override fun onComplete() {
                    }

                    override fun onNext(baseResp: BaseResponse<ScreenTimeSetup>) {
                        if (released) {
                            return
                        }
                        // A null body is stored as well, which makes isLockNeeded fall back to the
                        // default hours.
                        config = baseResp.body
                        val groupNo = baseResp.body?.screen?.groupNo
                        if (groupNo != bindId) { // 绑定ID变化了，需要重新安排锁屏检查
                            bindId = groupNo
                            scheduleCheck()
                        }
                    }

                    override fun onError(e: Throwable) {
                        logger.info("LockScreenHelper", "fetchLockConfig error: " + e)
                    }

                    override fun onSubscribe(d: Disposable) {
                        requestDisposable = d
                    }
                })
    }

    /**
     * Works as a debounce: at most one CHECK_AND_LOCK is pending, and each call pushes it 30
     * seconds past now.
     */
    private fun scheduleCheck() {
        cancelScheduledCheck()
        // 安排空闲检查
        workerHandler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_AND_LOCK, 30 * 1000)
    }

    private fun cancelScheduledCheck() {
        workerHandler.removeMessages(MSG_WHAT_CHECK_AND_LOCK)
    }

    /**
     * The callback sees the computed decision and can veto it; a vetoed check changes nothing and
     * queues no retry.
     */
    private fun checkAndLock() {
        val lock = isLockNeeded()
        if (!callback.shouldShowLock(lock)) { // 外界要求阻止加锁
            return
        }
        if (lock) {
            ModelCompat.screenOff(context)
        } else {
            unlock()
        }
    }

    public fun unlock() {
        ModelCompat.screenOn(context)
    }

    /**
     * Locks when the current time is outside the day's allowed window. Inside the window, it locks
     * only if dormant-in-class is "1" and the time falls inside a teaching period.
     */
    private fun isLockNeeded(): Boolean {
        val config = this.config
        val cal = Calendar.getInstance()
        val week = cal.get(Calendar.DAY_OF_WEEK)
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)


        // -1 表示未取得时间，使用默认时段
        var startHour = -1
        var startMinute = -1
        var endHour = -1
        var endMinute = -1
        var model: ScreenConfig? = null
        if (config?.screen?.groupNo != null) {
            logger.info("LockScreenHelper", "isLockNeeded bind: yes")
            model = config?.screen?.config
            if (model != null) {
                val weekDays = model.cycleDaysList
                var absw = week - 1 /* 0 -> Sunday, but in server, the Monday is 1 */
                // Sunday gives DAY_OF_WEEK 1, which becomes 0 and then 7, so the day is matched
                // against the strings "1" (Monday) through "7" (Sunday).
                if (absw == 0) {
                    absw = 7
                }
                if (weekDays != null && weekDays.contains(absw.toString())) {
                    val deviceStartTime = DeviceHelper.parseTimeOfDay(model.startTime, cal, 0)
                    if (deviceStartTime != null) {
                        startHour = deviceStartTime[0]
                        startMinute = deviceStartTime[1]
                    }
                    val deviceEndTime = DeviceHelper.parseTimeOfDay(model.endTime, cal, 0)
                    if (deviceEndTime != null) {
                        endHour = deviceEndTime[0]
                        endMinute = deviceEndTime[1]
                    }
                } else {
                    // 今天不在配置的周期内，不使用默认时段
                    startHour = 0
                    startMinute = 0
                    endHour = 0
                    endMinute = 0
                }
            }
        } else {
            logger.info("LockScreenHelper", "isLockNeeded bind: no")
        }

        // Reached when the device is unbound, the model is null, or the start time did not parse.
        // Monday to Friday (DAY_OF_WEEK 2..6) fall back to 07:30 and weekends to 00:00.
        if (startHour == -1) {
            if (week in 2..6) {
                startHour = 7
                startMinute = 30
            } else {
                startHour = 0
                startMinute = 0
            }
        }

        // The end time falls back the same way: 17:30 on Monday to Friday and 00:00 on weekends.
        if (endHour == -1) {
            if (week in 2..6) {
                endHour = 17
                endMinute = 30
            } else {
                endHour = 0
                endMinute = 0
            }
        }

        // For example, an unbound Wednesday at 18:00 uses 07:30–17:30, and 18:00 is outside that
        // window, so the screen locks.
        if (!DeviceHelper.isInTimeRange(hour, minute, startHour, startMinute, endHour, endMinute)) {
            logger.info("LockScreenHelper", "isLockNeeded true out of time")
            return true
        }

        // An unbound device leaves model null, so any time inside the window returns false here.
        if ("1" != model?.isDormantInClass) {
            logger.info("LockScreenHelper", "isLockNeeded false no dormant")
            return false
        }

        // Uses the same calendar, so teaching periods are read as times on the current day.
        val times = config?.teacheringTimes
        if (!times.isNullOrEmpty()) {
            for (tts in times) {
                try {
                    val start = DeviceHelper.parseTimeOfDay(tts?.startTime, cal, 0)
                    val end = DeviceHelper.parseTimeOfDay(tts?.endTime, cal, 0)
                    if (start != null && end != null && DeviceHelper.isInTimeRange(hour, minute, start[0], start[1], end[0], end[1])) {
                        logger.info("LockScreenHelper", "isLockNeeded true dormant")
                        return true
                    }
                } catch (ex: Exception) {
                    // An entry that fails to parse is logged and skipped; the remaining periods
                    // are still checked.
                    logger.logError("LockScreenHelper", "isLockNeeded parse error", ex)
                }
            }
        }

        logger.info("LockScreenHelper", "isLockNeeded false")
        return false
    }

    /**
     * Strictly greater, so exactly 30 000 ms is not yet a timeout; this matches the "< 30 * 1000"
     * test in handleMessage.
     */
    fun isIdleTimeout(): Boolean {
        return SystemClock.uptimeMillis() - lastActiveTime > 30 * 1000
    }

    init {
        this.logger = CXSConfig.instance.logDeviceInfo()
                .logger

        // The thread must be started before its looper is used for workerHandler.
        workerThread = HandlerThread("CXSLockScreenHelper")
        workerThread.start()
        workerHandler = android.os.Handler(workerThread.looper, this)

        // 时间广播触发用户操作时间检查
        scheduledReceiver = SendMessageBroadcastReceiver(workerHandler, MSG_WHAT_CHECK_USER_INTERACTION, true, 1000)
        DeviceHelper.registerTimeReceiver(context, scheduledReceiver)

        bindInfoReceiver = SendMessageBroadcastReceiver(mainHandler, MSG_WHAT_FETCH_LOCK_CONFIG, true, 300)
        LocalBroadcastManager.getInstance(context).registerReceiver(bindInfoReceiver, IntentFilter("com.lorrevia.cxiao.screen.rel.action.CXS_BIND_INFO_SAVED"))

        // This initial fetch goes through handleMessage and is dropped unless enable() has run
        // before it is delivered.
        mainHandler.sendEmptyMessage(MSG_WHAT_FETCH_LOCK_CONFIG)

        screenStateReceiver = ScreenStateReceiver()
        val screenFilter = IntentFilter()
        screenFilter.addAction(Intent.ACTION_SCREEN_ON)
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
        context.registerReceiver(screenStateReceiver, screenFilter)

        // Starts the idle clock at construction, so the first idle test measures from now.
        lastActiveTime = SystemClock.uptimeMillis()
        // 启动定时检查
        scheduleCheck()
    }

    /**
     * Only ACTION_SCREEN_ON restarts the 30-second check; ACTION_SCREEN_OFF is just logged.
     */
    private inner class ScreenStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            logger.info("LockScreenHelper", action)
            if (released || !active) {
                return
            }
            if (Intent.ACTION_SCREEN_ON == action) {
                scheduleCheck()
            }
        }

    }
}

/**
 * Distinct message codes shared by both handlers; handleMessage dispatches on them.
 */
const val MSG_WHAT_CHECK_AND_LOCK = 1
const val MSG_WHAT_CHECK_USER_INTERACTION = 2
const val MSG_WHAT_FETCH_LOCK_CONFIG = 3
