/*
 * Helpers for fullscreen windows: they set immersive system UI flags, create an AutoDismissDialog
 * with applyFullscreen(false) called at creation, and attach a TouchDismissListener to a view.
 */
package com.lorrevia.cxiao.screen.device2

import android.content.Context
import android.os.Build
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.Window
import com.lorrevia.cxiao.screen.ui.view.AutoDismissDialog
import com.lorrevia.cxiao.ui.view.AlertDialogView

object WindowUtils {
    fun setSystemUiFlags(win: Window, hideStatus: Boolean) {
        val flags =
                if (Build.VERSION.SDK_INT >= 19)
                    // API 19 and above get sticky immersive mode; older versions fall back to low
                    // profile. Both hide the navigation bar.
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                else
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE
        val statsFlag =
                if (hideStatus) View.SYSTEM_UI_FLAG_FULLSCREEN else 0
        // The whole systemUiVisibility value is replaced, so any flags set earlier are cleared.
        win.decorView.systemUiVisibility = flags or statsFlag
    }

    fun createDialog(context: Context, alwayFullscreen: Boolean): AlertDialogView {
        val dialog = AutoDismissDialog(context, alwayFullscreen)
        dialog.applyFullscreen(false)
        return dialog
    }

    fun bindTouchDismiss(dialogFragment: DialogFragment, view: View) {
        view.setOnTouchListener(TouchDismissListener(view, dialogFragment))
    }
}
