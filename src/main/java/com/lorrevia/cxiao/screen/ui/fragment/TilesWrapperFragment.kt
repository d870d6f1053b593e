/*
 * Shows up to nine child fragments in a TilesViewPager and advances the page on a timer. The timer
 * is a Handler that posts message 1 to this fragment's handleMessage, which reposts it and then
 * moves the pager. onActivityCreated builds the page list from appInfo.options, installs
 * TilePagerAdapter and starts the first 10-second delay. Every page selection restarts that delay.
 * The adapter tracks the primary page to call PageCallback hooks when it changes, and gives each
 * page view a single click listener that opens a page through the activity's ScreenCallback.
 * onDestroyView clears pending messages and nulls the handler, which ends the loop.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.ScreenCallback
import com.lorrevia.cxiao.screen.ui.ScreenEnabled
import com.lorrevia.cxiao.screen.ui.view.TilesViewPager
import com.lorrevia.cxiao.ui.base.TabPagerAdapter

class TilesWrapperFragment : AppTileFragment(), Handler.Callback {

    companion object

    private val viewPager: TilesViewPager
        get() = requireView().findViewById(R.id.view_pager)

    /**
     * The handler is null before onActivityCreated and after onDestroyView, and scheduleAutoScroll
     * does nothing in either case.
     */
    private var handler: Handler? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cxs_tiles_wrapper, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewPager.pageMargin = 0
        viewPager.setNoScroll(true)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            // Any selection, manual or timed, restarts the countdown, so each advance comes 10 s
            // after the latest page change.
            override fun onPageSelected(position: Int) {
                scheduleAutoScroll()
            }
        })

        // The handler is created before the early returns. If there are no options, no adapter is
        // set and no timer is started.
        handler = Handler(this)
        val submenu = appInfo ?: return
        val options = submenu.options ?: return
        if (options.isEmpty()) return

        val fragmentList = ArrayList<Fragment>()

        // At most 9 pages are shown
        for (option in options) {
            val factory = option.fragment ?: continue
            fragmentList.add(factory)

            // The size check runs after adding, so the ninth fragment is kept and the loop stops
            // before a tenth. For example, 12 usable options give 9 pages.
            if (fragmentList.size >= 9) break
        }

        viewPager.adapter = TilePagerAdapter(childFragmentManager, fragmentList)
        scheduleAutoScroll()
    }

    private fun scheduleAutoScroll() {
        if (handler == null) return
        // Clearing first keeps at most one message 1 pending. A second call within 10 s pushes the
        // deadline back instead of adding another tick.
        handler?.removeMessages(1)
        handler?.sendEmptyMessageDelayed(1, 10000)
    }

    private fun advancePage() {
        val callback = activity
        // While the activity is a ScreenEnabled that reports enabled, the page does not move, but
        // handleMessage has already rescheduled the next tick.
        if (callback is ScreenEnabled && callback.isEnabled) return

        val adapter = viewPager.adapter ?: return
        if (adapter.count > 1) {
            val position = viewPager.currentItem
            // The index wraps around: with count 3, position 2 goes to 0. With one page nothing
            // moves.
            val nextPosition = if (position < adapter.count - 1) (position + 1) else 0
            viewPager.setCurrentItem(nextPosition, true)
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> {
                // Rescheduling before advancing keeps the loop alive even when advancePage returns
                // early.
                scheduleAutoScroll()
                advancePage()
            }
            else -> return false
        }
        // Other message codes return false, leaving them to the Handler's own handling.
        return true
    }

    inner class TilePagerAdapter(fm: FragmentManager, data: List<Fragment>) : TabPagerAdapter(fm, data) {
        /**
         * Holds the last primary page only if it was added and implements PageCallback; otherwise
         * it is null.
         */
        private var primaryFragment: PageCallback? = null

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val ret = super.instantiateItem(container, position)
            val fragment = getItem(position)
            // 这个里面是第一次 setPrimaryItem
            if (fragment != primaryFragment) {
                if (fragment.isAdded && fragment is PageCallback) {
                    fragment.onPageShown()
                }
            }
            return ret
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
            super.setPrimaryItem(container, position, item)
            val fragment = item as Fragment
            if (fragment.isAdded) {
                val view = fragment.view
                // The tag is a non-null marker so the click listener is set once per view, even
                // though setPrimaryItem runs repeatedly. The position is captured when the
                // listener is set.
                if (view != null && view.getTag(R.id.tag_listener) == null) {
                    view.setOnClickListener { onTileClick(fragment, view, position) }
                    view.setTag(R.id.tag_listener, "")
                }
            }

            if (fragment != primaryFragment) {
                // 新进入
                var newFragment: PageCallback? = null
                if (fragment is PageCallback && fragment.isAdded) {
                    newFragment = fragment
                    newFragment.onPageHidden()
                }

                // The previous primary page is reset before it is replaced. A new page that is not
                // a PageCallback leaves the field null.
                primaryFragment?.onPageReset()
                primaryFragment = newFragment
            }
        }
    }

    private fun onTileClick(fragment: Fragment, view: View, position: Int) {
        // Any missing piece, an out-of-range position or a host that is not a ScreenCallback makes
        // the click do nothing.
        val info = appInfo ?: return
        val key = info.key ?: return
        val options = info.options ?: return
        if (options.size <= position) return

        val callback = activity as? ScreenCallback ?: return
        // The tag from options[position] is used when the fragment is not a UrlProvider or its
        // call returns null.
        val url = (fragment as? UrlProvider)?.onPageReset() ?: options[position].tag
        callback.openPage(key, url, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending message and callback. Nulling the handler stops a
        // late onPageSelected from scheduling again.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }
}
