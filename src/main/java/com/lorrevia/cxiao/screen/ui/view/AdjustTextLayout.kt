/*
 * Scales the padding and text size of the child with id text to the larger of this layout's
 * measured width and height, on every measure pass. The child is looked up once in
 * onFinishInflate, so it must be inflated as a descendant. Padding is reapplied only when that
 * larger side changes. Text size is recomputed on each pass while textSize is positive. Setting
 * scaleText to false stops both.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.RelativeLayout
import android.widget.TextView
import io.rong.imlib.R

class AdjustTextLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    /**
     * Larger side used for the last padding update. It starts at 0, so the first measure with a
     * positive width always applies padding.
     */
    private var lastMaxSize = 0
    private var textView: TextView? = null
    var textSize = 0

    // 是否上下padding
    var setPaddingVertical = true
    var scaleText = true

    override fun onFinishInflate() {
        super.onFinishInflate()
        textView = findViewById(R.id.text)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!scaleText) return
        val w = measuredWidth
        if (w > 0) {
            val max = Math.max(w, measuredHeight)
            if (max != lastMaxSize) {
                // Padding is 20 px when the larger side is 342 px and grows in proportion; e.g. a
                // larger side of 684 gives 20 * 2 = 40 px.
                val padding = (20 * (max / 342f)).toInt()
                textView?.setPadding(
                    padding,
                    if (setPaddingVertical) padding else 0,
                    padding,
                    if (setPaddingVertical) padding else 0
                )
                lastMaxSize = max
            }
        }

        if (textSize > 0 && w > 0) {
            val max = Math.max(w, measuredHeight)
            // textSize is in pixels for a larger side of 1920; e.g. textSize 48 at a larger side
            // of 960 gives 24 px.
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize * (max / 1920f)))
        }
    }
}
