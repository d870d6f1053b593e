/*
 * Pages a list of BaseItem views in a ViewPager, and attaches each item's fragment into its view
 * the first time the page is instantiated. Each item's data must be a PageInfo. refCount counts
 * the live instantiations that share one view, and isLoaded makes later instantiations reuse the
 * view and only notify the fragment. Fragment replacements made during one update are gathered
 * into a single transaction, which finishUpdate commits. setPrimaryItem tracks the current
 * PageCallback fragment and calls its page callbacks.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.annotation.SuppressLint
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.lorrevia.base.log.Logger
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.ui.fragment.PageCallback

class PagesPagerAdapter(private val fragmentManager: FragmentManager,
                        private val clickListener: View.OnClickListener?,
                        private val logger: Logger) : PagerAdapter() {
    companion object {
        private const val TAG = "CXSPagesPagerAdapter"
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Items are the pager's key objects; a view matches when it is the item's own view.
        return view == (obj as BaseItem).view
    }

    var pages: List<BaseItem>? = null

    // 首页
    var rootFragment: PageCallback? = null

    private var currentFragment: PageCallback? = null

    private var transaction: FragmentTransaction? = null

    fun getItem(position: Int): BaseItem? {
        // Returns null only when pages is unset; an out-of-range position throws.
        return pages?.get(position)
    }

    override fun getCount(): Int {
        return pages?.size ?: 0
    }

    @SuppressLint("CommitTransaction")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (logger.isEnabled) {
            logger.debug(TAG, "instantiateItem $position")
        }
        // pages must be set by now; the !! throws otherwise.
        val item = pages!![position]
        val data = item.data as PageInfo

        // Incremented before the loaded check, so every instantiation, new or reused, is balanced
        // by one decrement in destroyItem.
        data.refCount++
        if (data.isLoaded) {
            val view = item.view
            if (view != null) {
                // A view that still has a parent stayed in the container because its refCount
                // never reached zero, so it is not added twice.
                if (view.parent == null) {
                    container.addView(view)
                }
                view.setOnClickListener(clickListener)
            }

            val newFragment = item.fragment
            // On reuse, onPageShown goes only to a fragment that differs from the current one,
            // implements PageCallback and is already added; the previous fragment is not notified
            // here.
            if (newFragment !== currentFragment) {
                // 只通知当前的，不处理前项。
                if (newFragment !is PageCallback) return item
                if (!newFragment.isAdded) return item
                newFragment.onPageShown()
            }

            return item
        }


        // Marked loaded before the fragment is attached; the transaction only runs in
        // finishUpdate.
        data.isLoaded = true
        val view = item.view

        if (view != null) {
            if (view.parent == null) {
                container.addView(view)
            }
            view.setOnClickListener(clickListener)

            val newFragment = item.fragment
            if (newFragment != null) {
                if (transaction == null) {
                    transaction = fragmentManager.beginTransaction()
                }
                // The page view's own id is used as the fragment container, so each page view
                // needs an id that the fragment manager can find once the view is in the
                // container.
                transaction?.replace(view.id, newFragment)
            }
        }
        return item
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (logger.isEnabled) {
            logger.debug(TAG, "destroyItem $position")
        }
        val item = obj as BaseItem
        val data = item.data as PageInfo
        data.refCount--
        if (data.refCount > 0) {
            return
        }

        container.removeView(item.view)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)

        val fragment = (obj as BaseItem).fragment
        // Runs only when the primary fragment changes; a fragment that is not a PageCallback, or
        // not yet added, leaves currentFragment null.
        if (fragment !== currentFragment) {
            var newFragment: PageCallback? = null
            if (fragment is PageCallback && fragment.isAdded) {
                if (fragment !== rootFragment) {
                    fragment.onPageHidden()
                }
                newFragment = fragment
            }
            // root fragment未处理onPageHidden
            // 非root fragment处理onPageHidden和onPageReset
            if (currentFragment !== rootFragment) {
                // The outgoing fragment gets onPageReset unless it is the root; a null
                // currentFragment is skipped by the safe call.
                currentFragment?.onPageReset()
            }
            currentFragment = newFragment
        }

        if (fragment != null) {
            val view = fragment.view
            if (view != null && !view.isFocused) {
                // Gives focus to the primary page's fragment view even in touch mode.
                view.requestFocusFromTouch()
            }
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)

        if (transaction != null) {
            // commitAllowingStateLoss avoids the exception a plain commit throws after state is
            // saved, and executePendingTransactions attaches the fragments now instead of on a
            // later loop pass.
            transaction!!.commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        }
        transaction = null
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page; refCount
        // and isLoaded then decide whether the views are reused.
        return PagerAdapter.POSITION_NONE;
    }
}
