/*
 * Adds two things to the alert dialog: an optional auto-dismiss after 10000 ms, and a fullscreen
 * setting that is applied again each time the window regains focus. When autoDismiss is true, the
 * constructor creates the Runnable and Handler. show re-arms the timer, and cancel and dismiss
 * hide the soft keyboard before closing and then drop any pending dismissal.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.os.Handler
import com.lorrevia.cxiao.screen.device2.WindowUtils
import com.lorrevia.cxiao.ui.view.CxAlertDialog
import com.lorrevia.cxiao.util.ViewUtil

class AutoDismissDialog @JvmOverloads constructor(context: Context, private val autoDismiss: Boolean = false) : CxAlertDialog(context) {
    /**
     * Stays false until applyFullscreen is called, so focus changes leave system UI flags
     * untouched for dialogs that never asked.
     */
    private var fullscreenSet: Boolean = false
    private var fullscreen: Boolean = false
    private var dismissTask: Runnable? = null
    private var dismissHandler: Handler? = null

    init {
        if (autoDismiss) {
            dismissTask = Runnable {
                this@AutoDismissDialog.dismiss()
            }
            // Handler() binds to the constructing thread's looper, so the delayed dismiss runs on
            // that thread.
            dismissHandler = Handler()
        }
    }

    fun applyFullscreen(fullscreen: Boolean) {
        fullscreenSet = true
        this.fullscreen = fullscreen
        WindowUtils.setSystemUiFlags(window, fullscreen)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (fullscreenSet && hasFocus) {
            WindowUtils.setSystemUiFlags(window, fullscreen)
        }
    }

    override fun show() {
        super.show()
        // Removing first makes a repeated show restart the 10000 ms window instead of queuing two
        // dismissals; with autoDismiss false the handler is null and both calls do nothing.
        dismissHandler?.removeCallbacks(dismissTask)
        dismissHandler?.postDelayed(dismissTask, 10000L)
    }

    override fun cancel() {
        ViewUtil.hideKeyboardFromFocus(context, window.decorView)
        super.cancel()
        dismissHandler?.removeCallbacks(dismissTask)
    }

    override fun dismiss() {
        ViewUtil.hideKeyboardFromFocus(context, window.decorView)
        super.dismiss()
        dismissHandler?.removeCallbacks(dismissTask)
    }

}
