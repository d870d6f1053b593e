/*
 * Pager of recommendation pages in which every page gets a new CommendDetailFragment, while
 * loading, paging and auto-scrolling come from ViewPagerPageFragment.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R

class CommendPageFragment : ViewPagerPageFragment() {

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cxs_commend_page, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The listener is registered before reload() and initAutoScroller() start the inherited
        // loading and scrolling.
        viewPager.addOnPageChangeListener(this)

        reload()
        initAutoScroller()
    }


    override fun renderList(list: List<BaseItem>) {
        // Any delivered list, whatever its size, hides the empty view and shows the pager before
        // the superclass renders it.
        showEmptyView(false)
        viewPager.visibility = View.VISIBLE

        super.renderList(list)
    }

    override fun createContentFragment(page: BaseItem): Fragment {
        // The page argument is unused here, because the detail fragment reads its data from its
        // own inherited page.
        return CommendDetailFragment()
    }

}
