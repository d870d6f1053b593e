/*
 * CXRecyclerView subclass that clips its content to a rounded rectangle. The radius comes from the
 * view's styled attributes, with the cxs_dp_20 dimension as fallback. On Lollipop and later, the
 * first layout installs an outline provider and turns on outline clipping.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.ui.view.CXRecyclerView

class RoundRectRecyclerView(context: Context, attrs: AttributeSet?) : CXRecyclerView(context, attrs) {
    var radius = 0F

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The listener removes itself, so the outline keeps the size from the first layout.
            // radius is read when the outline is built, so a changed value shows once the outline
            // is rebuilt.
            addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    v.outlineProvider = object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) {
                            outline.setRoundRect(0, 0, right - left, bottom - top, radius)
                        }
                    }
                    v.clipToOutline = true
                }
            })
        }
        readAttributes(context, attrs, 0, 0)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectRecyclerView, defStyleAttr, defStyleRes)
        // Attribute index 0 of the styleable; when absent, the cxs_dp_20 dimension is used.
        radius = a.getDimension(0, resources.getDimension(R.dimen.cxs_dp_20))
        a.recycle()
    }
}
