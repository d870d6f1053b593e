/*
 * Exposes the protected awakenScrollBars as the public flashScrollBars, so callers can briefly
 * show the scroll bars.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet

class CXSScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {
    fun flashScrollBars() {
        awakenScrollBars()
    }
}
