/*
 * Hides every grid line, column-title line and the outer border, so only cell backgrounds separate
 * the table's rows.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.graphics.Canvas
import android.graphics.Paint

internal class NoOpTableStyle : com.bin.david.form.data.format.grid.BaseGridFormat() {
    override fun isShowHorizontalLine(col: Int, row: Int, cellInfo: com.bin.david.form.data.CellInfo<*>) = false
    override fun isShowVerticalLine(col: Int, row: Int, cellInfo: com.bin.david.form.data.CellInfo<*>) = false

    override fun isShowColumnTitleVerticalLine(position: Int, column: com.bin.david.form.data.column.Column<*>) = false
    override fun isShowColumnTitleHorizontalLine(position: Int, column: com.bin.david.form.data.column.Column<*>) = false

    /**
     * An empty body draws no outer border around the table.
     */
    override fun drawTableBorderGrid(canvas: Canvas?, top: Int, left: Int, right: Int, bottom: Int, paint: Paint?) {

    }
}
