package com.lorrevia.cxiao.screen.ui.fragment

import android.graphics.Canvas
import android.graphics.Paint

internal class NoOpTableStyle : com.bin.david.form.c.b.d.b_2() {
    /**
     * All four checks return false and the drawing hook paints nothing; configureTable installs
     * this as the table style.
     */
    override fun b(col: Int, row: Int, cellInfo: com.bin.david.form.c.c_2<*>) = false
    override fun a(col: Int, row: Int, cellInfo: com.bin.david.form.c.c_2<*>) = false

    override fun c(position: Int, column: com.bin.david.form.c.a.b_2<*>) = false
    override fun d(position: Int, column: com.bin.david.form.c.a.b_2<*>) = false

    override fun a(canvas: Canvas?, top: Int, left: Int, right: Int, bottom: Int, paint: Paint?) {

    }
}
