/*
 * Clips the web view's drawing to a rounded rectangle whose four corners share one radius. The
 * init block reads the radius from styled attribute index 0 of CXSRoundRectWebView, defaulting to
 * cxs_dp_20. Each radius assignment rebuilds the corner array that onDraw passes to the clip path.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.lorrevia.cxiao.screen.rel.R

class CXSRoundRectWebView(context: Context, attrs: AttributeSet?) : ScreenWebView(context, attrs) {

    /**
     * Stays null until radius is assigned. onDraw skips clipping while it is null.
     */
    private var corners: FloatArray? = null

    var radius: Float = 0f
        set(value) {
            field = value
            // Eight values give the x and y radius of each of the four corners, all equal here.
            corners = floatArrayOf(
                value,
                value,
                value,
                value,
                value,
                value,
                value,
                value
            )
        }

    // The page scrolls inside the canvas, so the clip follows the scroll offset.
    override fun onDraw(canvas: Canvas) {
        corners?.let {
            val rect = RectF(scrollX.toFloat(), scrollY.toFloat(), (scrollX + width).toFloat(), (scrollY + height).toFloat())
            canvas.clipPath(Path().apply { addRoundRect(rect, it, Path.Direction.CW) })
        }
        super.onDraw(canvas)
    }

    init {
        initAttributes(context, attrs, 0, 0)
    }

    private fun initAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int,
        defStyleRes: Int
    ) {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.CXSRoundRectWebView,
            defStyle,
            defStyleRes
        ).also {
            // also returns the same TypedArray, so recycle runs after the radius is read.
            radius = it.getDimension(
                0, resources.getDimension(
                    R.dimen.cxs_dp_20
                )
            )
        }.recycle()
    }
}
