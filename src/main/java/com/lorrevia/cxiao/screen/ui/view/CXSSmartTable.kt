/*
 * Gives the table working scroll bars. It reads the superclass's private matrixHelper by
 * reflection and derives scroll range and offset from its zoomRect. If the reflection throws, the
 * exception is swallowed, matrixHelper stays null and every compute method falls back to super. A
 * touch that goes down or moves awakens the bars, and flashScrollBars does so on demand.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.bin.david.form.core.SmartTable
import com.bin.david.form.matrix.MatrixHelper

class CXSSmartTable<T>(context: Context?, attrs: AttributeSet?): SmartTable<T>(
    context, attrs
) {
    private var matrixHelper: MatrixHelper? = null

    init {
        try {
            // The field name must match the superclass field exactly. Scroll bars are enabled only
            // if the lookup and cast succeed, because those lines run after them inside the try.
            val filed = SmartTable::class.java.getDeclaredField("matrixHelper")
            filed.isAccessible = true
            matrixHelper = filed[this] as MatrixHelper

            this.isHorizontalScrollBarEnabled = true
            this.isVerticalScrollBarEnabled = true
        } catch (e: Exception) {
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
            awakenScrollBars()
        return super.onTouchEvent(event)
    }

    override fun computeHorizontalScrollRange(): Int {
        matrixHelper?.let {
            val right: Int = it.zoomRect.right
            val left: Int = it.zoomRect.left
            // The range is the width of it.zoomRect. Until right is positive, super is used.
            if (right > 0) return right - left
        }
        return super.computeHorizontalScrollRange()
    }

    override fun computeVerticalScrollRange(): Int {
        matrixHelper?.let {
            val bottom: Int = it.zoomRect.bottom
            val top: Int = it.zoomRect.top
            // e.g. top -100 and bottom 900 give a range of 1000. A non-positive bottom falls back
            // to super.
            if (bottom > 0) return bottom - top
        }
        return super.computeVerticalScrollRange()
    }

    override fun computeHorizontalScrollOffset(): Int {
        matrixHelper?.let {
            val left: Int = it.zoomRect.left
            // A negative left means the content is shifted left; e.g. left -250 gives an offset of
            // 250. With matrixHelper present, this result is always used and super is never
            // consulted.
            return if (left < 0) -left else 0
        }
        return super.computeHorizontalScrollOffset()
    }

    override fun computeVerticalScrollOffset(): Int {
        matrixHelper?.let {
            val top: Int = it.zoomRect.top
            // e.g. top -40 gives an offset of 40. A top of 0 or above gives 0.
            return if (top < 0) -top else 0
        }
        return super.computeVerticalScrollOffset()
    }

    fun flashScrollBars() {
        awakenScrollBars()
    }

    class ListDataTable<T>(title: String?, name: String?, format: com.bin.david.form.data.format.IFormat<T>?) :
        com.bin.david.form.data.column.Column<T>(title, name, format) {
        override fun fillData(list: List<T>) {
            // Each item is added and then counted, in list order. An empty list leaves the column
            // unchanged.
            if(list.isNotEmpty()) {
                for (item in list) {
                    addData(item, true)
                    countColumnValue(item)
                }
            }
        }
    }

    companion object
}
