/*
 * Shows a vertical list of notification tabs and, in a child frame, the content of the selected
 * tab. When a list arrives, onListLoaded fills the adapter and finds the row whose tag matches the
 * earlier choice or pageTag. It then posts either a click on the first row or scrollCheckTask,
 * which scrolls until the chosen row is fully visible and then clicks it. onItemClick moves the
 * selected state to the tapped row and scrolls it into full view. When the row's tag differs from
 * selectedPageId, it hands the item to a PageContentFragment, reusing the existing one if it is
 * added. The adapter also reads selectedPageId to mark rows as they bind.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotterknife.bindView
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.ui.view.CXRecyclerView
import com.lorrevia.cxiao.ui.view.SpacingItemDecoration
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder

class NotificationTabListFragment : AbstractPageFragment(), CXRecyclerView.OnItemClickListener {

    private val tabItemsRecyclerView: CXRecyclerView by bindView(R.id.tab_item_list)

    /**
     * Row view currently marked selected; onItemClick unselects it before marking the next one,
     * and the adapter replaces it when the row for the selected tag is bound.
     */
    private var selectedView: View? = null
    /**
     * Tag of the page last handed to the content frame; null until the first click that reaches
     * the page check, and compared with item tags so the same page is not handed over twice.
     */
    private var selectedPageId: String? = null
    /**
     * Adapter position that scrollCheckTask steers to; stays -1 until a list contains the chosen
     * tag, and keeps its old value when a later list has no match.
     */
    private var selectedPosition: Int = -1
    private var orientationHelper: OrientationHelper? = null
    /**
     * Holds the same Runnable object as scrollCheckTask, and every repost goes through it, so
     * removing scrollCheckTask from the view's callbacks also removes pending repeats.
     */
    private var scrollAction: Runnable? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_notification_page, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tabItemsRecyclerView.layoutManager = LinearLayoutManager(requireContext(), OrientationHelper.VERTICAL, false)
        tabItemsRecyclerView.addItemDecoration(
            SpacingItemDecoration(
                resources.getDimensionPixelOffset(R.dimen.cxs_dp_20),
                1, false, false
            )
        )
        tabItemsRecyclerView.setAddPaddingTop(false)
        tabItemsRecyclerView.setAddPaddingBottom(false)
        tabItemsRecyclerView.setOnItemClickListener(this)
        scrollAction = scrollCheckTask
        // Built after the layout manager is set because the helper measures rows through that
        // manager; onItemClick asserts it is non-null.
        orientationHelper = OrientationHelper.createVerticalHelper(tabItemsRecyclerView.layoutManager)
        reload()
    }

    override fun onListLoaded(list: List<BaseItem>?) {
        if (list == null || list.isEmpty()) {
            // Stops any pending scroll check so it does not go on looking for a row in a list that
            // is now empty.
            tabItemsRecyclerView.removeCallbacks(scrollCheckTask)
            showEmptyView(true)
            setChildrenVisible(false)
        } else {
            showEmptyView(false)
            setChildrenVisible(true)
            val adapter = tabItemsRecyclerView.adapter
            // The adapter is created on the first non-empty load; later loads swap the data into
            // the same adapter.
            if (adapter == null) {
                tabItemsRecyclerView.adapter = TabItemAdapter(R.layout.cxs_notification_page_tab_item, list)
            } else {
                (adapter as TabItemAdapter).setNewData(list)
            }

            // An earlier choice, by tag, wins over pageTag; the initial tag is cleared
            // after any lookup, so it only applies once.
            val newSelId = selectedPageId ?: pageTag
            // Stays -1 when no tag is set or no item matches; for example, tags [a, b, c] with
            // selId c give 2.
            var newSelPosition = -1
            var position = 0
            newSelId?.let { selId ->
                for (item in list) {
                    if (item.tag == selId) {
                        newSelPosition = position
                        break
                    }
                    ++position
                }
                pageTag = null
            }

            // A miss keeps the previous selectedPosition rather than resetting it.
            if (newSelPosition >= 0) {
                selectedPosition = newSelPosition
            }

            // Position 0 and a miss both take the else branch and click the first row. Positions
            // above 5 jump straight there first, while rows 1 to 5 are reached by scrollCheckTask
            // alone.
            if (newSelPosition > 0) {
                if (newSelPosition > 5) {
                    tabItemsRecyclerView.layoutManager?.scrollToPosition(newSelPosition)
                }
                tabItemsRecyclerView.post(scrollCheckTask)
            } else {
                // Posted rather than run now, so the click happens after the current message, once
                // the new rows can be laid out.
                tabItemsRecyclerView.post { tabItemsRecyclerView.getChildAt(0).performClick() }
            }
        }
    }

    override fun onItemClick(recyclerView: CXRecyclerView, view: View, position: Int) {
        // Only one row carries the selected state; tapping the same row again skips the swap but
        // still runs the scroll and page checks below.
        if (selectedView != view) {
            selectedView?.apply {
                if (isSelected) {
                    isSelected = false
                }
            }
            selectedView = view
            view.isSelected = true
        }

        val oh = orientationHelper!!
        // Scrolls the tapped row fully into view. A row past the bottom is aligned to the bottom
        // edge: with a height of 1000 and a 120 px row, the offset is 880. A row above the top is
        // aligned to offset 0.
        if (oh.getDecoratedEnd(view) > recyclerView.height) {
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                position, recyclerView.height - oh.getDecoratedMeasurement(view)
            )
        } else if (oh.getDecoratedStart(view) < 0) {
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                position, 0
            )
        }

        val item = recyclerView.getItem(position) as BaseItem
        // 按 tag 比较，同一页面不重复加载
        if (selectedPageId != item.tag) {
            selectedPageId = item.tag
            val fragmentManager = childFragmentManager
            // Reuses the child content fragment when it exists and is added, and only swaps its
            // page; otherwise a new one is created, given the item and placed into
            // page_content_frame.
            val fragment = fragmentManager.findFragmentById(R.id.page_content_frame) as PageContentFragment?
            if (fragment != null && fragment.isAdded) {
                fragment.setPage(item)
            } else {
                PageContentFragment().apply {
                    setPage(item)
                    // commitAllowingStateLoss lets the replace go through even after state has
                    // been saved, accepting that the change may be lost if state is restored.
                    fragmentManager.beginTransaction().replace(R.id.page_content_frame, this).commitAllowingStateLoss()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the posted check and any queued repeat so none runs against a destroyed view.
        tabItemsRecyclerView.removeCallbacks(scrollCheckTask)
    }

    // 等待选中项滚动到可见位置后再触发点击
    private val scrollCheckTask = object : Runnable {
        // This repeats every 20 ms until the selected row is fully inside the list. It scrolls
        // when the row is before the first or past the last visible one, or when the row is
        // last but clipped.
        override fun run() {
            // Does nothing once the fragment is detached, which also ends the repeat chain because
            // nothing is reposted.
            if (isAdded) {
                val firstView = tabItemsRecyclerView.getChildAt(0)
                val lastView = tabItemsRecyclerView.getChildAt(tabItemsRecyclerView.childCount - 1)
                // Adapter positions of the first and last attached children mark the visible range
                // that the checks below compare with.
                val firstPos = tabItemsRecyclerView.getChildAdapterPosition(firstView)
                val lastPos = tabItemsRecyclerView.getChildAdapterPosition(lastView)
                if (selectedPosition < firstPos) {
                    tabItemsRecyclerView.layoutManager?.scrollToPosition(selectedPosition)
                    tabItemsRecyclerView.postDelayed(scrollAction, 20)
                } else if (selectedPosition > lastPos) {
                    tabItemsRecyclerView.layoutManager?.scrollToPosition(selectedPosition)
                    tabItemsRecyclerView.postDelayed(scrollAction, 20)
                } else if (selectedPosition == lastPos && lastView.bottom > tabItemsRecyclerView.height) {
                    (tabItemsRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        selectedPosition, 0
                    )
                    tabItemsRecyclerView.postDelayed(scrollAction, 20)
                }
                else {
                    // The child index is the offset from the first visible row; for example,
                    // firstPos 3 and selectedPosition 7 click child 4.
                    tabItemsRecyclerView.getChildAt(selectedPosition - firstPos).performClick()
                }
            }
        }
    }
    
    private inner class TabItemAdapter(layoutResId: Int, data: List<BaseItem>) :
        CXBaseQuickAdapter<BaseItem, CXBaseViewHolder>(layoutResId, data) {

        override fun convert(holder: CXBaseViewHolder, item: BaseItem) {
            // Rows are recycled, so the selection is set on every bind: the row for selectedPageId
            // is marked and becomes selectedView, and every other row is cleared.
            if (item.tag == selectedPageId) {
                holder.itemView.isSelected = true
                selectedView = holder.itemView
            } else {
                holder.itemView.isSelected = false
            }
            (item.extra as VideoMessage?)?.let { message ->
                val titleView: TextView = holder.getView(R.id.title)
                // Only items whose extra is a VideoMessage get a title here.
                titleView.text = message.title
            }
        }
    }
}
