/*
 * Caps fling speed for this RecyclerView and adds a snap helper that watches vertical scrolling,
 * widens or narrows the side margins of the two children nearest the vertical center, highlights
 * the centered child, and reports it once scrolling has stopped. Scroll events reach
 * ScrollListener.onScrolled, which measures each child against the center, rewrites margins and
 * backgrounds, stores the nearest child and queues a delayed select message. handleMessage then
 * passes that child to onItemSelectedListener. attachToRecyclerView must run before any of this
 * happens, and release stops pending and later reports.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.util.AppLogger

class GalleryRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    companion object {
        /**
         * Upper bound on fling speed per axis, in the pixels-per-second units fling receives.
         */
        private const val MAX_VELOCITY = 8000
    }

    /**
     * Both axes are clamped before the base fling, e.g. 12000 becomes 8000, -9500 becomes -8000
     * and 3000 passes unchanged.
     */
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        val newVelocityX = clampFling(velocityX)
        val newVelocityY = clampFling(velocityY)
        return super.fling(newVelocityX, newVelocityY)
    }

    /**
     * Zero takes the else branch, where max(0, -8000) leaves it at 0.
     */
    private fun clampFling(velocity: Int): Int {
        return if (velocity > 0) {
            Math.min(velocity, MAX_VELOCITY)
        } else {
            Math.max(velocity, -MAX_VELOCITY)
        }
    }

    class GallerySnapHelper : LinearSnapHelper() {

        private var recyclerView: RecyclerView? = null
        /**
         * Set by release(); once true, handleMessage stops reporting selections.
         */
        private var released = false
        private var scrollListener: ScrollListener? = null
        /**
         * Backgrounds are only swapped in onScrolled when both of these resources are nonzero.
         */
        var normalBackgroundRes: Int = 0
        var selectedBackgroundRes: Int = 0

        /**
         * The listener is created once, from the first non-null view's layout manager and
         * resources, and the same instance is reused for any later view.
         */
        override fun attachToRecyclerView(recyclerView: RecyclerView?) {
            super.attachToRecyclerView(recyclerView)
            // Re-attaching the same view returns here so the listener is not added twice.
            if (recyclerView == this.recyclerView) return

            if (recyclerView != null) {
                if (scrollListener == null) {
                    scrollListener = ScrollListener(recyclerView)
                }
                recyclerView.addOnScrollListener(scrollListener!!)
            }

            // The previous view loses the listener only after the new one gets it; a null argument
            // just detaches.
            this.recyclerView?.let { oldRecyclerView ->
                scrollListener?.let {
                    oldRecyclerView.removeOnScrollListener(it)
                }
            }
            this.recyclerView = recyclerView
        }

        /**
         * Center along the helper's axis including decorations, e.g. start 100 and measurement 300
         * give 250.
         */
        fun getChildCenter(child: View, layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): Int {
            return helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2
        }

        /**
         * Drops queued select messages; with no listener created yet there is nothing to cancel.
         */
        fun release() {
            released = true
            scrollListener?.handler?.removeCallbacksAndMessages(null)
        }

        /**
         * Also serves as its handler's callback, so delayed select messages come back to
         * handleMessage on the looper of the thread that created it.
         */
        inner class ScrollListener(recyclerView: RecyclerView) : RecyclerView.OnScrollListener(), Handler.Callback {
            /**
             * Sums dy since the last settling state; it is only logged.
             */
            private var scrollOffset = 0

            private var scrolling = false
            private var settled = false
            /**
             * Vertical helper, so every distance below is measured along y.
             */
            private var orientationHelper = OrientationHelper.createVerticalHelper(recyclerView.layoutManager)
            private val selectMessage = 1
            val handler = Handler(this)
            private var centerView: View? = null
            private val paddingH = recyclerView.context.resources.getDimension(R.dimen.cxs_gallery_recycler_view_padding_h)
            /**
             * Derived height used to scale distances, e.g. a 320 px width dimension gives 180.
             */
            private val itemHeight = recyclerView.context.resources.getDimension(R.dimen.cxs_gallery_recycler_view_width) * 9 / 16

            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                super.onScrollStateChanged(view, newState)
                if (AppLogger.logger().isEnabled) {
                    AppLogger.logger().debug("GalleryRecyclerView", "onScrollStateChanged newState: $newState")
                }
                // Dragging suppresses the highlight, idle queues a selection after 50 ms, and any
                // other state (settling) clears the offset.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrolling = true
                    settled = false
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false
                    handler.sendEmptyMessageDelayed(selectMessage, 50)
                    settled = true
                    if (AppLogger.logger().isEnabled) {
                        AppLogger.logger().debug("GalleryRecyclerView", "onScrollStateChanged scrollY: $scrollOffset")
                    }
                } else {
                    settled = false
                    scrollOffset = 0
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Purely horizontal moves change nothing here.
                if (dy == 0) return
                if (AppLogger.logger().isEnabled) {
                    AppLogger.logger().debug("GalleryRecyclerView", "onScrolled $dy")
                }
                scrollOffset += dy

                val layoutManager = recyclerView.layoutManager!!
                val childCount = layoutManager.childCount
                var closestView: View? = null
                var absClosest = Integer.MAX_VALUE
                var absClose = -1
                var closeView: View? = null
                // With clipToPadding the center is the middle of the padded area, e.g.
                // startAfterPadding 20 and totalSpace 600 give 320; otherwise it is half of end.
                val center = if (layoutManager.clipToPadding) {
                    orientationHelper.startAfterPadding + orientationHelper.totalSpace / 2
                } else {
                    orientationHelper.end / 2
                }
                // One pass keeps the nearest and second-nearest children: distances 300, 120, 200
                // end with nearest 120 and second 200, because 300 was pushed down when 120
                // arrived. absClose starts at -1, so nothing becomes second nearest until some
                // nearest has been displaced.
                for (i in 0 until childCount) {
                    val child = recyclerView.getChildAt(i)
                    val childCenter = getChildCenter(child, layoutManager, orientationHelper)
                    val absDistance = Math.abs(childCenter - center)
                    /** if child center is closer than previous closest, set it as closest  */
                    if (absDistance < absClosest) {
                        if (absClosest != Integer.MAX_VALUE) absClose = absClosest
                        if (closestView != null) {
                            closeView = closestView
                        }
                        absClosest = absDistance
                        closestView = child
                    } else if (absDistance < absClose) {
                        absClose = absDistance
                        closeView = child
                    }
                }
                if (AppLogger.logger().isEnabled) {
                    AppLogger.logger().debug("GalleryRecyclerView",
                            "height: ${orientationHelper.end}, center: $center, dy: $dy, marginH: $paddingH, abs: $itemHeight, absClosest: $absClosest, absClose: $absClose, positionClosest: ${closestView?.let { recyclerView.getChildAdapterPosition(it) }}, positionClose: ${closeView?.let { recyclerView.getChildAdapterPosition(it) }}")
                }
                // The two nearest children get paddingH scaled by distance over itemHeight, e.g.
                // paddingH 40, itemHeight 180 and distance 45 give 10. All others get the full
                // paddingH.
                for (i in 0 until childCount) {
                    val child = recyclerView.getChildAt(i)
                    val marginH = when (child) {
                        closestView -> {
                            val imageHeight = absClosest / itemHeight
                            (paddingH * imageHeight).toInt()
                        }
                        closeView -> {
                            val imageHeight = absClose / itemHeight
                            (paddingH * imageHeight).toInt()
                        }
                        else -> {
                            paddingH.toInt()
                        }
                    }

                    // Distances beyond itemHeight would scale past paddingH, so the margin is
                    // capped there.
                    val mgH = if (marginH > paddingH) paddingH.toInt() else marginH

                    val lp = child.layoutParams as ViewGroup.MarginLayoutParams
                    // layoutParams is only reassigned on a change, because each assignment
                    // requests a new layout.
                    if (lp.leftMargin != mgH) {
                        lp.leftMargin = mgH
                        lp.rightMargin = mgH
                        child.layoutParams = lp
                    }

                    if (normalBackgroundRes != 0 && selectedBackgroundRes != 0 && child.isEnabled) {
                        // Selected look only for the nearest child once its margin is under 2 px
                        // and no drag is in progress.
                        if (child == closestView && mgH < 2 && !scrolling) {
                            child.setBackgroundResource(selectedBackgroundRes)
                        } else {
                            child.setBackgroundResource(normalBackgroundRes)
                        }
                    }
                }

                centerView = closestView
                // Each scroll cancels the queued select and, unless dragging, queues a new one, so
                // the report fires 50 ms after the last movement.
                if (dy != 0) {
                    handler.removeMessages(selectMessage)
                    if (!scrolling) {
                        handler.sendEmptyMessageDelayed(selectMessage, 50)
                    }
                }
            }

            /**
             * Reports the stored child with its adapter position minus 2, e.g. position 5 is
             * reported as 3. The select message is consumed even after release.
             */
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == selectMessage) {
                    if (!released) centerView?.let { centerView ->
                        this@GallerySnapHelper.recyclerView?.let { recyclerView ->
                            val position = recyclerView.getChildAdapterPosition(centerView) - 2
                            onItemSelectedListener?.onItemSelected(position, centerView)
                            if (AppLogger.logger().isEnabled) {
                                AppLogger.logger().debug("GalleryRecyclerView", "onGalleryItemSelected($position)")
                            }
                            centerView.setBackgroundResource(R.drawable.bg_gallery_image_item_large)
                        }
                    }
                    return true
                }
                return false
            }

        }

        interface OnItemSelectedListener {
            fun onItemSelected(position: Int, view: View)
        }

        /**
         * When null, selections are still tracked but not reported.
         */
        var onItemSelectedListener: OnItemSelectedListener? = null

    }
}
