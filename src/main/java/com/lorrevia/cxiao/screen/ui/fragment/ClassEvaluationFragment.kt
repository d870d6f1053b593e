/*
 * Shows a vertical list of evaluation-cycle tabs and, in page_content_frame, a child fragment for
 * the chosen tab. onActivityCreated sets up the list and calls reload; onListLoaded then fills or
 * refreshes the adapter, picks a starting tab from pageTag on the first load, and on later loads
 * restores the earlier choice. A tab click moves the highlight, records selectedName and
 * selectedKey, and shows the summary or the detail fragment based on the cycle's showType. The key
 * built by keyOfFor links clicks, reloads and adapter highlighting.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrevia.cxiao.screen.api.model.ScoreResult
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.ui.view.CXRecyclerView
import com.lorrevia.cxiao.ui.view.SpacingItemDecoration
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder

class ClassEvaluationFragment : AbstractPageFragment(), CXRecyclerView.OnItemClickListener {

    /**
     * The tab view currently marked selected, so the next click can clear it; the adapter also
     * sets it while binding the matching row.
     */
    private var selectedView: View? = null
    /**
     * keyOfFor value of the chosen cycle; stays null until a tab with a cycle is clicked, and
     * later loads use it to restore the selection.
     */
    private var selectedKey: String? = null
    /**
     * Tag of the last clicked item, set even when the click is ignored because the key did not
     * change.
     */
    private var selectedName: String? = null

    /**
     * Looked up on each access and relies on view!!, so it throws if used before the view exists
     * or after it is destroyed.
     */
    private val tabItemsRecyclerView: CXRecyclerView
        get() = view!!.findViewById(R.id.tab_item_list)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cxs_class_evaluation_page, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        tabItemsRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        tabItemsRecyclerView.addItemDecoration(
            SpacingItemDecoration(
                resources.getDimensionPixelOffset(R.dimen.cxs_dp_20), 1, false, false
            )
        )
        tabItemsRecyclerView.setAddPaddingTop(false)
        tabItemsRecyclerView.setAddPaddingBottom(false)

        tabItemsRecyclerView.setOnItemClickListener(this)

        reload()
    }

    /**
     * Only the first non-empty list auto-clicks a tab; later loads go through the selectedKey
     * restore path instead.
     */
    private var firstLoad = true

    override fun onListLoaded(list: List<BaseItem>?) {
        if (list != null && list.isNotEmpty()) {
            showEmptyView(false)
            setChildrenVisible(true)
            var adapter = tabItemsRecyclerView.adapter
            if (adapter == null) {
                adapter = TabItemAdapter(R.layout.cxs_class_evaluation_page_tab_item, list)
                tabItemsRecyclerView.adapter = adapter
            } else {
                (adapter as TabItemAdapter).setNewData(list)
            }

            // Positions count only the items that carry a cycle.
            var selectionIndex = -1
            // pageTag is matched against date, weekName, intervalName or the item tag, then
            // cleared so it picks the tab only once.
            if (pageTag != null) {
                var cycleIndex = 0
                for (item in list) {
                    val cycle = item.extra as ScoreResult.ScoreCycle? ?: continue
                    if (cycle.date == pageTag || cycle.weekName == pageTag || cycle.intervalName == pageTag || item.tag == pageTag) {
                        selectionIndex = cycleIndex
                        break
                    }
                    cycleIndex++
                }
                pageTag = null
            }

            if (firstLoad) {
                firstLoad = false
                tabItemsRecyclerView.post {
                    // A match at index 0 and no match (-1) both lead to the first tab.
                    val index = if (selectionIndex > 0) {
                        selectionIndex
                    } else {
                        0
                    }
                    // A tab beyond the attached children is scrolled to, then clicked once laid out.
                    tabItemsRecyclerView.scrollToPosition(index)
                    // The second post runs after the scroll has been laid out; if the view at
                    // index is still missing, the first attached child is clicked instead.
                    tabItemsRecyclerView.post {
                        (tabItemsRecyclerView.layoutManager?.findViewByPosition(index) ?: tabItemsRecyclerView.getChildAt(0))?.performClick()
                    }
                }
            }

            // With no tab chosen yet there is no selection to restore.
            if (selectedKey == null) {
                return
            }

            selectionIndex = -1
            var selectedPage: BaseItem? = null
            var selectedPageTagName: String? = null
            var lastCycle: ScoreResult.ScoreCycle? = null
            var cycleIndex = 0
            for (page in list) {
                val cycle = page.extra as ScoreResult.ScoreCycle? ?: continue
                val key = keyOfFor(cycle)
                if (key == selectedKey) {
                    selectedPage = page
                    lastCycle = cycle
                    selectionIndex = cycleIndex
                    selectedPageTagName = page.tag
                    break
                }
                cycleIndex++
            }

            // The chosen cycle is gone from the new list, so the first attached tab is clicked,
            // which sets a new key and content.
            if (selectionIndex < 0) {
                tabItemsRecyclerView.post {
                    val tv = tabItemsRecyclerView.getChildAt(0)
                    tv.performClick()
                }
                return
            }

            // The same tag as the last click means the shown content already fits this item;
            // otherwise the child fragment is refreshed with the reloaded item.
            if (selectedName == selectedPageTagName) {
                return
            }

            when (lastCycle?.showType ?: "") {
                "all" -> {
                    selectedPage?.let { page -> showAllFragment(page) }
                }
                else -> {
                    selectedPage?.let { page -> showDetailFragment(page, selectionIndex) }
                }
            }
        } else {
            showEmptyView(true)
            setChildrenVisible(false)
        }
    }

    /**
     * Joins date and intervalName with nulls as empty text, e.g. date null and intervalName "W3"
     * give "W3".
     */
    private fun keyOfFor(cycle: ScoreResult.ScoreCycle): String {
        return "${cycle.date ?: ""}${cycle.intervalName ?: ""}"
    }

    /**
     * Highlight moves on every click, before the cycle check, so items without a cycle still get
     * selected visually.
     */
    override fun onItemClick(recyclerView: CXRecyclerView, itemView: View, position: Int) {
        val oldSelectedView = selectedView
        if (oldSelectedView != itemView) {
            if (oldSelectedView != null && oldSelectedView.isSelected) {
                oldSelectedView.isSelected = false
            }
            selectedView = itemView
            itemView.isSelected = true

        }

        val page = recyclerView.getItem(position) as BaseItem
        val cycle = page.extra as ScoreResult.ScoreCycle? ?: return
        val key = keyOfFor(cycle)
        selectedName = page.tag

        // Clicking the already chosen cycle keeps the current child fragment untouched.
        if (selectedKey == key) {
            return
        }
        selectedKey = key

        when (cycle.showType ?: "") {
            "all" -> showAllFragment(page)
            else -> showDetailFragment(page, position)
        }
    }

    /**
     * Reuses the detail fragment already in page_content_frame if it is added; otherwise a new one
     * replaces whatever is there. hideZeroScore is true only for position 0.
     */
    private fun showDetailFragment(page: BaseItem, position: Int) {
        var fragment =
            childFragmentManager.findFragmentById(R.id.page_content_frame) as? ClassEvaluationPageDetailFragment
        if (fragment?.isAdded == true) {
            fragment.hideZeroScore = position == 0
            fragment.setPage(page)
        } else {
            fragment = ClassEvaluationPageDetailFragment()
            fragment.hideZeroScore = position == 0
            fragment.setPage(page)
            childFragmentManager
                .beginTransaction()
                .replace(
                    R.id.page_content_frame, fragment
                )
                .commit()
        }
    }

    /**
     * The as? cast yields null when a detail fragment occupies the frame, so a new summary
     * fragment replaces it; an added summary fragment just gets the new page.
     */
    private fun showAllFragment(page: BaseItem) {
        var fragment =
            childFragmentManager.findFragmentById(R.id.page_content_frame) as? ClassEvaluationSummaryFragment
        if (fragment?.isAdded == true) {
            fragment.setPage(page)
        } else {
            fragment = ClassEvaluationSummaryFragment()
            fragment.setPage(page)
            childFragmentManager
                .beginTransaction()
                .replace(R.id.page_content_frame, fragment)
                .commit()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Binds each tab row and keeps the highlight in step with selectedKey, since recycled rows
     * would otherwise keep a stale selected state; items without a cycle are left unbound.
     */
    private inner class TabItemAdapter(layoutResId: Int, data: List<BaseItem>) :
        CXBaseQuickAdapter<BaseItem, CXBaseViewHolder>(layoutResId, data) {
        override fun convert(helper: CXBaseViewHolder, item: BaseItem) {
            val cycle = item.extra as ScoreResult.ScoreCycle? ?: return
            if (keyOfFor(cycle) == selectedKey) {
                helper.itemView.isSelected = true
                selectedView = helper.itemView
            } else {
                helper.itemView.isSelected = false
            }

            // A "day" cycle with a weekName shows weekName, a divider and the date; without one,
            // only the date. Any other cycleType shows only intervalName.
            when (cycle.cycleType) {
                "day" -> {
                    if (!cycle.weekName.isNullOrBlank()) {
                        helper.getView<TextView>(R.id.title_1).text = cycle.weekName
                        helper.getView<ImageView>(R.id.divider).visibility = View.VISIBLE
                        val title2 = helper.getView<TextView>(R.id.title_2)
                        title2.text = cycle.date
                        title2.visibility = View.VISIBLE
                    } else {
                        helper.getView<TextView>(R.id.title_1).text = cycle.date ?: ""
                        helper.getView<ImageView>(R.id.divider).visibility = View.GONE
                        helper.getView<TextView>(R.id.title_2).visibility = View.GONE
                    }
                }
                else -> {
                    helper.getView<TextView>(R.id.title_1).text = cycle.intervalName ?: ""
                    helper.getView<ImageView>(R.id.divider).visibility = View.GONE
                    helper.getView<TextView>(R.id.title_2).visibility = View.GONE
                }
            }
        }
    }
}
