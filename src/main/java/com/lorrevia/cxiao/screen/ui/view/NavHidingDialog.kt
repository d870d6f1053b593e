/*
 * A UserActivityDialog that hides the soft keyboard from the focused view before it closes,
 * whether through cancel or dismiss.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import com.lorrevia.cxiao.util.ViewUtil

class NavHidingDialog(context: Context, style: Int) : UserActivityDialog(context, style) {
    override fun cancel() {
        ViewUtil.hideKeyboardFromFocus(context, window.decorView)
        super.cancel()
    }

    override fun dismiss() {
        ViewUtil.hideKeyboardFromFocus(context, window.decorView)
        super.dismiss()
    }

}
