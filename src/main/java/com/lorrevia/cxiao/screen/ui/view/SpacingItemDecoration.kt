/*
 * Gives each RecyclerView item equal spacing on both sides along the given orientation.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

class SpacingItemDecoration(private val spacing: Int, private val orientation: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (orientation == GridLayoutManager.HORIZONTAL) {
            // With spacing 8 in horizontal mode, every item gets 8 px left and right, so
            // neighbours sit 16 px apart and the list ends get 8 px. Any orientation other than
            // HORIZONTAL is treated as vertical.
            outRect.set(spacing, 0, spacing, 0)
        } else {
            outRect.set(0, spacing, 0, spacing)
        }
    }

}
