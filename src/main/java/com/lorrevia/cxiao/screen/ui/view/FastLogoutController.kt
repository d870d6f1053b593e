/*
 * Shows a floating logout button as a system alert window while the main screen is at the front,
 * and removes it when that screen moves to the back. ScreenStateReceiver turns local broadcasts
 * into handler messages, and handleMessage then calls show or hide. The first show builds the
 * view, the layout params and the receiver. Clicks go to the LogoutListener, and after destroy the
 * disabled flag blocks any further show or queued message.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Message
import android.support.v4.content.LocalBroadcastManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.lorrevia.cxiao.screen.rel.R

class FastLogoutController(private val context: Context, private val listener: LogoutListener) : Handler.Callback, View.OnClickListener {

    interface LogoutListener {
        fun onLogoutClicked()
    }

    /**
     * Handler(this) binds to the constructing thread's looper and routes every message to
     * handleMessage below.
     */
    private val handler = Handler(this)

    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var buttonView: View? = null
    private var visible: Boolean = false
    private var disabled: Boolean = false
    private var receiver: ScreenStateReceiver? = null

    private fun createView() {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val v = LayoutInflater.from(context).inflate(R.layout.cxs_fast_logout_button_layout, null, false)
        this.buttonView = v
        v.setOnClickListener(this)
        this.layoutParams = WindowManager.LayoutParams().apply {
            // With bottom-right gravity, y is measured up from the bottom edge, which gives the
            // button its bottom margin.
            gravity = Gravity.BOTTOM or Gravity.RIGHT
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            format = PixelFormat.RGBA_8888
            // The button never takes focus, and touches outside it pass through to the windows
            // below.
            flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            y = context.resources.getDimensionPixelOffset(R.dimen.cxs_fast_logout_button_margin_bottom)
        }
        // The receiver is only registered here, during the first show, so broadcasts sent before
        // that are not seen.
        receiver = ScreenStateReceiver()

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(this.receiver!!, IntentFilter().apply {
                    addAction("com.lorrevia.cxiao.screen.rel.action.MAIN_SHOWN_AT_FRONT")
                    addAction("com.lorrevia.cxiao.screen.rel.action.MAIN_MOVED_TO_BACK")
                })
    }

    @Synchronized
    fun show() {
        // Guards against adding the same view to the window manager twice, which WindowManager
        // rejects with an exception.
        if (visible) {
            return
        }
        if (disabled) {
            return
        }
        visible = true
        if (buttonView == null) {
            createView()
        }
        windowManager?.addView(buttonView, layoutParams)
    }

    @Synchronized
    private fun hide() {
        if (!visible) {
            return
        }
        visible = false
        buttonView?.let {
            windowManager?.removeViewImmediate(it)
        }
    }

    override fun onClick(v: View) {
        listener.onLogoutClicked()
    }

    override fun handleMessage(msg: Message): Boolean {
        // Returning false leaves the message unhandled, so a message queued before destroy still
        // shows nothing.
        if (disabled) {
            return false
        }
        when (msg.what) {
            MSG_CODE_LOGOUT_SHOW -> {
                show()
            }
            MSG_CODE_LOGOUT_HIDE -> {
                hide()
            }
        }
        return true
    }

    fun destroy() {
        // Set first so that a show call or message arriving during teardown is ignored.
        this.disabled = true
        receiver?.let {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
        }
        receiver = null
        handler.removeCallbacksAndMessages(null)
        buttonView?.let {
            try {
                // removeViewImmediate throws if the view is not currently attached, for example
                // after hide already removed it, so that failure is swallowed.
                windowManager?.removeViewImmediate(it)
            } catch (e: Exception) {
                // never mind
            }
            it.setOnClickListener(null)
        }
        buttonView = null
    }

    private inner class ScreenStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.lorrevia.cxiao.screen.rel.action.MAIN_MOVED_TO_BACK" -> {
                    // Dropping earlier pending messages of the same kind keeps at most one queued
                    // per kind; messages are still handled in arrival order.
                    handler.removeMessages(MSG_CODE_LOGOUT_HIDE)
                    handler.sendEmptyMessage(MSG_CODE_LOGOUT_HIDE)
                }
                "com.lorrevia.cxiao.screen.rel.action.MAIN_SHOWN_AT_FRONT" -> {
                    handler.removeMessages(MSG_CODE_LOGOUT_SHOW)
                    handler.sendEmptyMessage(MSG_CODE_LOGOUT_SHOW)
                }
            }
        }

    }

    companion object {
        private const val MSG_CODE_LOGOUT_SHOW = 1
        private const val MSG_CODE_LOGOUT_HIDE = 2
    }
}
