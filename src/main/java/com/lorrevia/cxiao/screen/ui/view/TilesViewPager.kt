/*
 * ViewPager whose paging can be switched off and which uses reflection to reach the base class's
 * private scroller and first-layout flag. On detach, an unfinished page scroll is jumped straight
 * to its end. On every attach after the first, the first-layout flag is cleared. Page changes
 * requested while detached are dropped.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Scroller
import com.lorrevia.cxiao.util.AppLogger
import java.lang.reflect.Field

class TilesViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private var scroller: Scroller? = null
    private var firstLayoutField: Field? = null
    /**
     * Stays true until the first attach, so that attach leaves the base flag alone.
     */
    private var pendingFirstLayout = true
    private var detached = false

    private var noScroll = false

    /**
     * If a lookup fails its field stays null: with no scroller the jump on detach is skipped, and
     * with no flag field the reset on attach is skipped.
     */
    init {
        try {
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            scroller = scrollerField.get(this) as Scroller
        } catch (e: Exception) {
            AppLogger.logger().logError("MetroStyleTilesFragment", "reflect mScroller error", e)
        }

        try {
            val firstLayout = ViewPager::class.java.getDeclaredField("mFirstLayout")
            firstLayout.isAccessible = true
            firstLayoutField = firstLayout
        } catch (ignored: Exception) {
        }
    }

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }

    /**
     * With noScroll set, touches are neither intercepted nor handled, and both canScroll checks
     * report false.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return !noScroll && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return !noScroll && super.onTouchEvent(ev)
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        return !noScroll && super.canScrollHorizontally(direction)
    }

    override fun canScrollVertically(direction: Int): Boolean {
        return !noScroll && super.canScrollVertically(direction)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (AppLogger.logger().isEnabled) AppLogger.logger().debug("MetroStyleTilesFragment", "onAttachedToWindow")
        detached = false
        if (!pendingFirstLayout && firstLayoutField != null) {
            // on re-attach, clear ViewPager's mFirstLayout flag
            try {
                firstLayoutField?.set(this, false)
            } catch (ignored: Exception) {
            }
        }
        pendingFirstLayout = false
    }

    override fun onDetachedFromWindow() {
        detached = true
        // Read before super, which may end the scroller; -1 marks "no unfinished scroll".
        val finalX = scroller?.let {
            if (!it.isFinished) {
                return@let it.finalX
            } else -1
        } ?: -1

        super.onDetachedFromWindow()
        if (AppLogger.logger().isEnabled) AppLogger.logger().debug("MetroStyleTilesFragment", "onDetachedFromWindow " + finalX + " " + scrollX)

        // E.g. finalX 1080 with scrollX 600 moves the pager to 1080.
        if (finalX != -1 && finalX != scrollX) {
            // jump to where the unfinished scroll would have ended
            scrollTo(finalX, scrollY)
        }
    }

    /**
     * Requests made while detached are dropped, not deferred until attach.
     */
    override fun setCurrentItem(item: Int) {
        if (detached) {
            // ignore page changes while detached from the window
            return
        }
        super.setCurrentItem(item)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        if (detached) {
            // ignore page changes while detached from the window
            return
        }
        super.setCurrentItem(item, smoothScroll)
    }

    companion object
}
