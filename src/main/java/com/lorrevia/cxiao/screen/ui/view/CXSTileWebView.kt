/*
 * Refuses every touch: dispatchTouchEvent returns false without dispatching, so neither the view
 * nor its page receives the event.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class CXSTileWebView(context: Context, attrs: AttributeSet?) :
    ScreenWebView(context, attrs) {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 不拦截touch事件
        return false
    }
}
