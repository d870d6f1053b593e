/*
 * The countdown starts in the constructor, on a Handler tied to the constructing thread's Looper,
 * so expiry is handled on that thread. restartTimer drops the pending timeout and starts a fresh
 * 30 seconds. cancelTimer sets expired, which can't be cleared. A restart after cancelling still
 * queues a message, but handleMessage ignores it.
 */
package com.lorrevia.cxiao.screen.ui

import android.os.Handler
import android.os.Message
import android.support.v4.app.DialogFragment

/**
 * 30 秒后超时：通知 TimeoutListener，或关闭 DialogFragment
 */
class TimeoutWatcher : Handler.Callback {

    interface TimeoutListener {
        fun onTimeout(watcher: TimeoutWatcher)
    }

    private var expired: Boolean = false
    private val handler = Handler(this)
    private val host: Any

    constructor(host: DialogFragment) {
        handler.sendEmptyMessageDelayed(EVENT_TIMEOUT, TIMEOUT)
        this.host = host
    }

    constructor(host: TimeoutListener) {
        handler.sendEmptyMessageDelayed(EVENT_TIMEOUT, TIMEOUT)
        this.host = host
    }

    override fun handleMessage(msg: Message): Boolean {
        if (expired) {
            return false
        }

        if (msg.what == EVENT_TIMEOUT) {
            fireTimeout()
        }
        return true
    }

    fun restartTimer() {
        handler.removeMessages(EVENT_TIMEOUT)
        handler.sendEmptyMessageDelayed(EVENT_TIMEOUT, TIMEOUT)
    }

    fun cancelTimer() {
        expired = true
        handler.removeCallbacksAndMessages(null)
    }

    private fun fireTimeout() {
        // The listener check comes first, so a host that is also a DialogFragment only gets
        // onTimeout.
        if (host is TimeoutListener) {
            host.onTimeout(this)
            return
        }

        if (host is DialogFragment) {
            // State loss is allowed so a timeout arriving after the host saved its state doesn't
            // throw.
            host.dismissAllowingStateLoss()
        }
    }

    companion object {
        private val EVENT_TIMEOUT = 1

        private val TIMEOUT = (30 * 1000).toLong()
    }

}
