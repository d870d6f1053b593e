/*
 * Replaces the height spec with an exact height of width divided by ratio whenever ratio is
 * nonzero; ratio 0 keeps the parent's height spec. For example, ratio 1.5 with a width of 300
 * gives a height of 200.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class AspectRatioFrameLayout(context: Context?, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var ratio = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            if (ratio != 0f)
                View.MeasureSpec.makeMeasureSpec(
                    (View.MeasureSpec.getSize(widthMeasureSpec) / ratio).toInt(),
                    View.MeasureSpec.EXACTLY
                )
            else
                heightMeasureSpec
        )
    }
}
