/*
 * Sets a TextView's maxLines when run, so the change can be deferred with post.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.widget.TextView

internal class MaxLinesRunnable(private val view: TextView, private val maxLines: Int) : Runnable {
    override fun run() {
        view.maxLines = maxLines
    }
}
