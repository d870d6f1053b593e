/*
 * Dialog that reports user activity, meaning every key event and each touch-down, to its owner
 * activity's onUserInteraction and to an optional listener, unless isInteractive returns false. It
 * also stores the fullscreen choice and applies it again whenever the window regains focus.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import com.lorrevia.cxiao.screen.device2.WindowUtils
import android.support.v7.app.AppCompatDialog

open class UserActivityDialog : AppCompatDialog {

    interface OnUserInteractionListener {
        fun onUserInteraction()
    }

    private var listener: OnUserInteractionListener? = null
    private var fullscreenRequested: Boolean = false
    private var fullscreen: Boolean = false

    constructor(context: Context) : super(context)
    constructor(context: Context, theme: Int) : super(context, theme)

    fun setListener(listener: OnUserInteractionListener?) {
        this.listener = listener
    }

    /**
     * Subclasses return false so that input on them does not count as user activity.
     */
    open fun isInteractive(): Boolean {
        return true
    }

    fun setFullscreen(fullscreen: Boolean) {
        this.fullscreenRequested = true
        this.fullscreen = fullscreen
        WindowUtils.setSystemUiFlags(window, fullscreen)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only acts after setFullscreen has been called; the stored value is applied again on
        // every focus gain.
        if (fullscreenRequested && hasFocus) {
            WindowUtils.setSystemUiFlags(window, fullscreen)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Key down and key up both count, unlike touches; the report is made before super
        // dispatches the event.
        if (isInteractive()) {
            ownerActivity?.onUserInteraction()
            listener?.onUserInteraction()
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isInteractive() && ev.action == MotionEvent.ACTION_DOWN) {
            ownerActivity?.onUserInteraction()
            listener?.onUserInteraction()
        }
        return super.dispatchTouchEvent(ev)
    }
}
