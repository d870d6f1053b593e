/*
 * Shows BaseItem pages in a ViewPager, giving each one a content fragment and a FrameLayout host,
 * and can advance pages when an IdleTimer times out. renderList reuses the data, fragment and view
 * of old items whose tag matches, reselects the previously shown page by tag, then removes
 * leftover fragments and caches their layouts for obtainLayout. updateSignature keeps the selected
 * page's tag for the next render, and result callbacks pause or resume auto scrolling.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import com.lorrevia.cxiao.screen.device2.ResultCallback
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.IdleTimer
import com.lorrevia.cxiao.screen.ui.view.PageInfo
import com.lorrevia.cxiao.screen.ui.view.PagesPagerAdapter
import kotterknife.bindView

open class ViewPagerPageFragment :
    AbstractPageFragment(),
    ViewPager.OnPageChangeListener,
    ResultCallback,
    IdleTimer.TimeoutCallback {

    companion object {
        private const val TAG = "CXSViewPagerPageFragment"
    }

    open fun createContentFragment(page: BaseItem): Fragment? {
        return null
    }

    open fun onViewClicked(view: View) {

    }

    /**
     * Tag of the page that was current when updateSignature last ran; null when the pager had no
     * pages.
     */
    private var lastSignature: String? = null
    // 本页自动滚动
    private var autoScroller: IdleTimer? = null
    /**
     * Set by onSuccess and cleared by onFailure; while it is true, resumeAutoScroll does nothing.
     */
    private var paused: Boolean = false

    fun initAutoScroller() {
        this.autoScroller = IdleTimer(this)
    }

    private val frameLayoutCaches: MutableList<FrameLayout> = arrayListOf()
    /**
     * Incremented before each use, so every new layout gets a distinct id above this value.
     */
    private var nextViewId: Int = 0x2f000001

    /**
     * Reuses the oldest cached layout, which keeps its id; only a new FrameLayout takes a fresh
     * id.
     */
    fun obtainLayout(): FrameLayout {
        return if (frameLayoutCaches.isNotEmpty()) frameLayoutCaches.removeAt(0)
        else FrameLayout(requireActivity()).also {
            nextViewId += 1
            it.id = nextViewId
            if (logger.isEnabled) {
                logger.debug(
                    TAG,
                    "getViewForFragment 0x" + Integer.toHexString(nextViewId)
                )
            }
        }
    }

    fun recycleLayout(view: FrameLayout) {
        // Ignores a layout that is already cached, so obtainLayout never hands out one layout
        // twice.
        if (frameLayoutCaches.contains(view)) return
        frameLayoutCaches.add(view)
    }

    open fun isContentClickable(): Boolean {
        return false
    }

    override fun onTimeout() {
        scrollToNext()
    }

    open fun scrollToNext() {
        advancePage()
    }

    fun advancePage() {
        val viewPager = this.viewPager
        val adapter = viewPager.adapter
        if (adapter == null || adapter.count < 2) return
        val destPage = viewPager.currentItem + 1
        // Wraps to the start: with 3 pages and current item 2, destPage is 3, which is not below
        // the count, so item 0 is shown.
        viewPager.setCurrentItem(if (destPage >= adapter.count) 0 else destPage, true)
    }

    fun resumeAutoScroll() {
        if (paused) return
        autoScroller?.reset()
    }

    fun setAutoScrollInterval(delay: Long) {
        autoScroller?.resetWithDelay(delay)
    }

    fun pauseAutoScroll() {
        autoScroller?.cancel()
    }

    override fun onSuccess(result: Any) {
        paused = true
        pauseAutoScroll()
    }

    override fun onFailure(result: Any) {
        paused = false
        resumeAutoScroll()
    }

    /**
     * Records the new page's tag and restarts the idle countdown unless results have paused
     * scrolling.
     */
    override fun onPageSelected(position: Int) {
        updateSignature()
        resumeAutoScroll()
    }

    override fun onPageScrollStateChanged(state: Int) {
        // empty.
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // empty.
    }

    val viewPager: ViewPager by bindView(R.id.view_pager)

    fun updateSignature() {
        // Assumes that the adapter, when set, is a PagesPagerAdapter; otherwise the cast throws.
        val adapter = (viewPager.adapter as PagesPagerAdapter?)
        val oldList = if (adapter != null) adapter.pages else null
        lastSignature = if (oldList.isNullOrEmpty()) null
        else {
            oldList[viewPager.currentItem].tag
        }
        if (logger.isEnabled) {
            logger.debug(TAG, "lastSignature: $lastSignature")
        }
    }

    fun getLastSignature(): String? {
        return lastSignature
    }

    /**
     * createContentFragment must return a BasePageContentFragment or null, and each item's data
     * must be a PageInfo; otherwise the casts below throw.
     */
    override fun renderList(list: List<BaseItem>) {
        val viewPager = this.viewPager
        val adapter = (viewPager.adapter as PagesPagerAdapter?)
        val oldList = adapter?.pages
        // A copy, so matched items can be removed while the adapter still holds the old list; the
        // items left afterwards are pages missing from the new list.
        val copyOfOld = if (oldList.isNullOrEmpty()) null else ArrayList(oldList)
        // each new page item, prepare its `view` and `fragment`
        list.forEach { p ->
            if (!copyOfOld.isNullOrEmpty()) {
                for (old in copyOfOld) {
                    // Tags identify pages across renders; a matched old item is removed so it
                    // pairs with only one new item.
                    if (old.tag == p.tag) {
                        // this page item is an old one, reuse it
                        copyOfOld.remove(old)
                        p.data = old.data
                        p.fragment = old.fragment
                        p.view = old.view
                        break
                    }
                }
            }
            if (p.data == null) {
                p.data = PageInfo()
            }
            if (p.fragment == null) {
                p.fragment = createContentFragment(p)
            }
            p.fragment?.let {
                (it as BasePageContentFragment).setPage(p)
            }
            if (p.view == null) {
                p.view = obtainLayout()
            }
        }
        var matchPosition = -1
        // Prefers the tag saved by updateSignature and falls back to pageTag, which is cleared
        // after a lookup so it serves only one render.
        val lastSignature = getLastSignature() ?: pageTag
        if (lastSignature != null) {
            for (k in 0 until list.size) {
                if (list[k].tag == lastSignature) {
                    matchPosition = k
                    break
                }
            }
            pageTag = null
        }
        if (logger.isEnabled) {
            logger.debug(TAG, "matchPosition: $matchPosition")
        }
        // Example: old tags [a, b, c] with b shown and a new list [c, b] give matchPosition 1, so
        // page 1 is shown; if b were gone, page 0 is used.
        val destPage = if (matchPosition == -1) 0 else matchPosition
        // flag the pages that are no longer in the list
        if (!copyOfOld.isNullOrEmpty()) {
            for (p in copyOfOld) {
                p.data?.let {
                    (it as PageInfo).attached = false
                }
            }
        }
        var changed = false
        if (adapter == null) {
            changed = true
            val l = if (isContentClickable()) PageClickListener() else null
            val pagesAdapter = PagesPagerAdapter(childFragmentManager, l, logger)
            pagesAdapter.pages = list
            viewPager.adapter = pagesAdapter
            if (destPage > 0) {
                viewPager.setCurrentItem(destPage, false)
            } else if (destPage == 0) {
                updateSignature()
            }
            onPagesUpdated(changed, matchPosition)
        } else {
            adapter.pages = list
            adapter.notifyDataSetChanged()
            // destPage is never negative here, so the pager moves whenever the target differs from
            // the current item.
            if (destPage >= 0 && destPage != viewPager.currentItem) {
                // Scroll to saved position
                viewPager.setCurrentItem(destPage, false)
            } else if (matchPosition == -1) {
                // view position is same with current position, but signature is missing (not in the new list),
                // so we should treat it as a list changed.
                onPageSelected(0)
            }
            onPagesUpdated(changed, matchPosition)
        }
        // delete old
        if (!copyOfOld.isNullOrEmpty()) {
            // One transaction is started lazily and removes the fragments of all dropped pages
            // together.
            var tr: FragmentTransaction? = null
            for (p in copyOfOld) {
                p.fragment?.let {
                    if (tr == null) {
                        tr = getChildFragmentManager().beginTransaction()
                    }
                    tr?.remove(it)
                }
                val view = p.view
                if (view is FrameLayout) {
                    recycleLayout(view)
                }
            }
            tr?.commit()
            copyOfOld.clear()
        }
    }

    /**
     * changed is true only when a new adapter was created, so only that render restarts auto
     * scrolling here.
     */
    open fun onPagesUpdated(changed: Boolean, matchPosition: Int) {
        if (changed) {
            resumeAutoScroll()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        frameLayoutCaches.clear()
        autoScroller?.disable()
    }

    private inner class PageClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            onViewClicked(v)
        }
    }
}
