/*
 * Dismisses a DialogFragment on any touch event reaching the view, first cancelling pending input
 * on down and move. Returning false leaves the event to the view's own handling.
 */
package com.lorrevia.cxiao.screen.device2

import android.support.v4.app.DialogFragment
import android.view.MotionEvent
import android.view.View
import com.lorrevia.cxiao.util.ViewUtil

internal class TouchDismissListener(private val targetView: View, private val dialogFragment: DialogFragment) : View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event!!.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE) {
            ViewUtil.cancelPendingInputs(targetView)
        }

        dialogFragment.dismissAllowingStateLoss()
        return false
    }
}
