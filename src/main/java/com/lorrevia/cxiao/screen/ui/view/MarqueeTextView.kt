/*
 * Scrolls a list of strings across the view one at a time, each entering from the right edge and
 * leaving past the left, then moving to the next in a loop. A Scroller gives the offsets, and the
 * view steps it by posting itself every 16 ms in run. When the scroll ends, showNextText loads the
 * next string. The first text waits for the first layout or for setTextList, whichever comes
 * later. pause blocks the move to the next text and resume restarts it.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.Scroller
import com.lorrevia.cxiao.util.AppLogger
import java.util.Arrays

class MarqueeTextView : AppCompatTextView, Runnable {

    private val scroller: Scroller
    private var laidOut = false
    private var textList: Array<out String>? = null
    private var running = false
    private var textWidth = 0
    private var paused = false
    /**
     * -1 means nothing shown yet, so the next text starts at index 0.
     */
    private var currentIndex = -1

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        scroller = Scroller(context, LinearInterpolator())
        observeLayout()
    }

    /**
     * Only the first layout triggers a text, because showNextText needs a layout to measure the
     * line.
     */
    private fun observeLayout() {
        addOnLayoutChangeListener { _,_,_,_,_,_,_,_,_ ->
            if (!laidOut) {
                laidOut = true
                showNextText()
            }
        }
    }

    private val nextTextRunnable = Runnable {
        showNextText()
    }

    private val scrollRunnable = Runnable {
        startScrolling()
    }

    private fun showNextText() {
        if (paused) return

        val texts = textList
        if (texts == null || texts.isEmpty()) return
        removeCallbacks(scrollRunnable)
        removeCallbacks(this)
        // Wraps around, e.g. with 3 texts index 2 goes back to 0.
        currentIndex = if (currentIndex == -1 || currentIndex == texts.size - 1) 0 else currentIndex + 1
        val currentText = textList!![currentIndex]
        if (AppLogger.logger().isEnabled) AppLogger.logger().debug("MarqueeTextView", "currIndex: $currentIndex, currentText: $currentText")
        text = currentText
        // Visual width of the first line. The scroll to -width puts the text just past the right
        // edge.
        val lineWidth = layout.getLineRight(0) - layout.getLineLeft(0)
        val translationX = (-width).toFloat()
        this.textWidth = Math.floor(lineWidth.toDouble()).toFloat().toInt()
        scrollTo(translationX.toInt(), 0)
        post(scrollRunnable)
    }

    private fun startScrolling() {
        // Speed of 180 px per second, e.g. text 540 plus width 360 gives 900 px over 5000 ms.
        val duration = (textWidth + width) * 1000 / 180
        scroller.startScroll(-width, 0, textWidth + width, 0, duration)
        if (AppLogger.logger().isEnabled) AppLogger.logger().debug("MarqueeTextView", "startScroll textWidth: $textWidth, duration: $duration, width: $width")
        postDelayed(this, 16)
    }

    fun setTextList(textList: Array<out String>?) {
        this.textList = textList
        currentIndex = -1
        if (AppLogger.logger().isEnabled) AppLogger.logger().debug("MarqueeTextView", "setTextList ${if (textList != null) Arrays.toString(textList) else ""}")
        // Only a call made while not running starts the cycle; otherwise the new list and the
        // reset index take effect at the next text.
        if (!running) {
            running = true
            if (laidOut) {
                showNextText()
            }
        }
    }

    override fun run() {
        // After stop(), frames already queued end here.
        if (!running) return
        val moreFrame = scroller.computeScrollOffset()
        if (moreFrame) {
            scrollX = scroller.currX
            postDelayed(this, 16L)
        } else {
            showNextText()
        }
    }

    fun stop() {
        reset(true)
    }

    /**
     * clearList also ends the Scroller animation and drops the texts.
     */
    private fun reset(clearList: Boolean) {
        running = false
        cancelCallbacks()
        if (clearList) {
            scroller.forceFinished(true)
            textList = null
        }
    }

    private fun cancelCallbacks() {
        removeCallbacks(nextTextRunnable)
        removeCallbacks(scrollRunnable)
        removeCallbacks(this)
    }

    companion object

    fun resume() {
        paused = false
        // Does nothing before the first layout or while a scroll is still running; otherwise it
        // moves straight on to the next text.
        if (!laidOut || (running && !scroller.isFinished)) return
        showNextText()
    }

    /**
     * The current scroll still finishes, but showNextText then returns early until resume.
     */
    fun pause() {
        paused = true
    }
}
