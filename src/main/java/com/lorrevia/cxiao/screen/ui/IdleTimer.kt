/*
 * One-shot timeout posted to a Handler on the constructing thread's Looper, so onTimeout runs on
 * that thread and the thread must have a Looper. reset starts a 10-second countdown and
 * resetWithDelay a custom one. cancel drops the pending timeout. disable stops it for good, since
 * nothing clears the flag again.
 */
package com.lorrevia.cxiao.screen.ui

import android.os.Handler
import android.os.Message

class IdleTimer(private val callback: TimeoutCallback) : Handler.Callback {

    interface TimeoutCallback {
        fun onTimeout()
    }

    private var disabled = false
    private val handler = Handler(this)

    override fun handleMessage(msg: Message): Boolean {
        if (disabled) {
            return false
        }

        if (msg.what == EVENT_TIMEOUT) {
            notifyTimeout()
        }
        return true
    }

    private fun notifyTimeout() {
        callback.onTimeout()
    }

    fun reset() {
        resetWithDelay(DELAY)
    }

    fun resetWithDelay(delay: Long) {
        // Removing first leaves at most one pending timeout, so each reset pushes the deadline out
        // instead of adding another.
        handler.removeMessages(EVENT_TIMEOUT)
        handler.sendEmptyMessageDelayed(EVENT_TIMEOUT, delay)
    }

    fun cancel() {
        handler.removeMessages(EVENT_TIMEOUT)
    }

    fun disable() {
        disabled = true
        handler.removeCallbacksAndMessages(null)
    }

    companion object {

        private val EVENT_TIMEOUT = 1
        private val DELAY = (10 * 1000).toLong()
    }
}
