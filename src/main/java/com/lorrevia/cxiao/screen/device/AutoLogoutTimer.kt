/*
 * Logs the user out after 90 seconds without activity and shows a countdown toast in the last 10
 * seconds. start() posts two delayed messages, and resetTimer() only moves the activity timestamp.
 * When a message fires, it measures inactivity against that timestamp and either reposts itself
 * for the remaining time or acts. Neither message is reposted once 90 seconds pass, so start()
 * must be called again to rearm the timer.
 */
package com.lorrevia.cxiao.screen.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.widget.Toast
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.util.AppLogger

class AutoLogoutTimer private constructor(private val context: Context) : Handler.Callback {
    private var toast: Toast? = null

    /**
     * Uptime of the last start() or resetTimer() call; uptime does not count deep sleep.
     */
    private var lastActivityTime: Long = 0

    /**
     * Created by the first start() on the calling thread's Looper, and every message then runs on
     * that thread.
     */
    private var handler: Handler? = null

    var listener: TimeoutListener? = null

    interface TimeoutListener {
        fun onTimeout()
    }

    @Synchronized
    fun start() {
        AppLogger.logger().debug(TAG, "start")
        lastActivityTime = SystemClock.uptimeMillis()
        val h = handler ?: Handler(this).also { handler = it }
        // Clearing pending messages first stops repeated start() calls from stacking duplicate
        // messages.
        h.removeMessages(WHAT_LOGOUT)
        h.removeMessages(WHAT_UPDATE_TOAST)
        h.sendEmptyMessageDelayed(WHAT_LOGOUT, 90 * 1000)
        h.sendEmptyMessageDelayed(WHAT_UPDATE_TOAST, 80 * 1000)
    }

    fun resetTimer() {
        lastActivityTime = SystemClock.uptimeMillis()
        toast?.cancel()
        toast = null
    }

    fun stop() {
        AppLogger.logger().debug(TAG, "stop")
        handler?.removeMessages(WHAT_UPDATE_TOAST)
        handler?.removeMessages(WHAT_LOGOUT)
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            WHAT_LOGOUT -> {
                val inactiveDuration = SystemClock.uptimeMillis() - lastActivityTime
                // Example: activity 30 s after start leaves 60 s of inactivity at this check, so
                // it checks again 30 s later.
                if (SystemClock.uptimeMillis() - lastActivityTime < 90 * 1000) {
                    handler?.sendEmptyMessageDelayed(WHAT_LOGOUT, 90 * 1000 - inactiveDuration)
                } else {
                    AppLogger.logger().debug(TAG, "timeout")
                    listener?.onTimeout()
                }
                return true
            }
            WHAT_UPDATE_TOAST -> {
                val inactiveDuration = SystemClock.uptimeMillis() - lastActivityTime
                // Between 80 and 90 s it ticks each second; at 82.4 s of inactivity the toast
                // shows 8 seconds (7.6 rounded).
                if (inactiveDuration < 80 * 1000) {
                    handler?.sendEmptyMessageDelayed(WHAT_UPDATE_TOAST, 80 * 1000 - inactiveDuration)
                } else if (inactiveDuration < 90 * 1000) {
                    handler?.sendEmptyMessageDelayed(WHAT_UPDATE_TOAST, 1000)
                    val current = toast
                    // Reusing the existing toast updates its text instead of stacking new toasts.
                    val shown = if (current == null) {
                        Toast.makeText(context, context.getString(R.string.cxs_count_down_to_logout_toast, Math.round((90 * 1000 - inactiveDuration) / 1000f)),
                            Toast.LENGTH_SHORT)
                    } else {
                        current.setText(context.getString(R.string.cxs_count_down_to_logout_toast, Math.round((90 * 1000 - inactiveDuration) / 1000f)))
                        current
                    }
                    shown?.show()
                    toast = shown
                }
                return true
            }
            else -> {
            }
        }
        return false
    }

    companion object {

        private const val TAG = "AutoLogoutTimer"

        private const val WHAT_UPDATE_TOAST = 1
        private const val WHAT_LOGOUT = 0

        /**
         * Only the application context is held, so no Activity is kept alive.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: AutoLogoutTimer? = null

        @Synchronized
        fun obtain(context: Context): AutoLogoutTimer {
            if (instance == null) {
                instance = AutoLogoutTimer(context.applicationContext)
            }
            return instance!!
        }
    }
}
