/*
 * Replaces the height spec with an exact height of width divided by ratio when ratio is nonzero;
 * ratio 0 keeps the parent's height spec. For example, a width of 800 with ratio 2 gives a height
 * of 400.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

class GalleryPageImageView(context: Context?, attrs: AttributeSet?) : PageImageView(context, attrs) {
    var ratio = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            if (ratio != 0f) View.MeasureSpec.makeMeasureSpec(
                (View.MeasureSpec.getSize(widthMeasureSpec) / ratio).toInt(),
                View.MeasureSpec.EXACTLY
            ) else heightMeasureSpec
        )
    }
}
