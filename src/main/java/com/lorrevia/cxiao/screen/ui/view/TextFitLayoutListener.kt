/*
 * Each time a TextView's laid-out size changes, limits its maxLines to the lines that fit fully in
 * the new height. It sets the value at once and again from a posted runnable.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.view.View
import android.widget.TextView

class TextFitLayoutListener : View.OnLayoutChangeListener {
    companion object {
        private const val SUPER_MAX_LINES = 99
    }

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val textView = v as TextView
        val layout = textView.layout ?: return
        val width = right - left
        val height = bottom - top
        if (width <= 0) return

        // Skipping same-size layouts also stops the relayout that setting maxLines triggers from
        // looping.
        if (oldRight - oldLeft == width && oldBottom - oldTop == height) {
            return
        }

        // keep only the lines that fit fully into the view's height
        var line = 0
        var maxLines = SUPER_MAX_LINES
        val lineCount = layout.lineCount
        while (line < lineCount && layout.getLineBottom(line) <= height) {
            maxLines = line
            line++
        }
        // The loop leaves the last fitting line index, and adding one turns it into a count.
        // Example: line bottoms 20, 40 and 60 with height 50 end the loop at 1, giving 2 lines. If
        // not even the first line fits, the result is 100.
        maxLines++
        textView.maxLines = maxLines
        // The posted runnable applies the same value again after the current layout pass.
        textView.post(MaxLinesRunnable(textView, maxLines))
    }
}
