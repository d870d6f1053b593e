/*
 * Shows a set of tabs, one per week entry of a loaded timetable, beside a child fragment that
 * lists the courses of the selected tab. onListLoaded renders the tabs from the first item's
 * TimeTableResp. It then clicks the tab for the week chosen before, or today's week on first load,
 * so onClick is the one path that changes the content. showDayFragment rebinds the existing
 * CXSTimeTablePageContentFragment or adds a new one.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import kotterknife.bindView
import com.lorrevia.cxiao.screen.api.model.TimeTableResp
import com.lorrevia.cxiao.screen.device.ScreenRepository
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R

class TimeTablePageFragment : AbstractPageFragment(), View.OnClickListener {

    private val tabsLinearLayout: LinearLayout by bindView(R.id.tabs_linearlayout)
    /**
     * The tab view now marked selected; onClick moves the selected state from it to the clicked
     * tab.
     */
    private var selectedTab: View? = null
    /**
     * Last loaded response, kept for its timeTableType, which the content fragment receives as its
     * display mode.
     */
    private var day: TimeTableResp? = null
    /**
     * Week value of the content on screen, or -1 when none is set.
     */
    private var selectedPeriod = -1

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cxs_time_table_page, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        reload()
    }

    override fun onListLoaded(data: List<BaseItem>?) {
        if (data != null && data.isNotEmpty()) {
            showEmptyView(false)
            setChildrenVisible(true)
            // Only the first item is read; a null extra returns here after the empty view has
            // already been hidden.
            val tt = data[0].extra as TimeTableResp? ?: return
            renderTabs(tt)
            val results: List<TimeTableResp.TimeTableWeek>? = tt.results
            if (results != null) {
                // Keeps the user's week across reloads: if week 3 was shown, the tab whose week is
                // 3 is clicked again. Today's weekday is used only when selectedPeriod is -1.
                val weekday = if (selectedPeriod == -1) {
                    ScreenRepository.getWeekday(null)
                } else {
                    selectedPeriod
                }

                // renderTabs filled tab i from results[i], so the matching index is also the tab's
                // position.
                var matchIdx = -1
                for ((i, item) in results.withIndex()) {
                    if (item.week != null && weekday == item.week) {
                        matchIdx = i
                        break
                    }
                }
                if (0 <= matchIdx) {
                    // Reset before the click so onClick sees a changed week and rebinds the
                    // content with the new data even when the same week stays selected. If no week
                    // matches, no tab is clicked and the previous content stays.
                    selectedPeriod = -1
                    tabsLinearLayout.getChildAt(matchIdx).performClick()
                }
            }
        } else {
            showEmptyView(true)
            setChildrenVisible(false)
        }
    }

    /**
     * Reuses existing tab views by position and inflates more as needed, storing each week under
     * tag_data for onClick. Tabs beyond the week count are hidden rather than removed.
     */
    private fun renderTabs(timeTable: TimeTableResp) {

        day = timeTable
        val weekList = timeTable.results
        if (weekList != null) {

            val inflater = LayoutInflater.from(requireContext())
            val childCount = tabsLinearLayout.childCount
            var index = 0
            for (week in weekList) {
                val view: View
                if (index < childCount) {
                    view = tabsLinearLayout.getChildAt(index)
                    view.visibility = View.VISIBLE
                } else {
                    view = inflater.inflate(
                        R.layout.cxs_time_table_page_tab_item,
                        tabsLinearLayout,
                        false
                    )
                    // Only a newly inflated first tab has its top margin zeroed; reused views keep
                    // their margins.
                    if (index == 0) {
                        val params = view.layoutParams as ViewGroup.MarginLayoutParams
                        params.topMargin = 0
                    }
                    tabsLinearLayout.addView(view)
                }
                val titleView: TextView = view.findViewById(R.id.title)
                titleView.text = week.weekName ?: ""
                view.setOnClickListener(this)
                view.setTag(R.id.tag_data, week)
                index++
            }
            // Hide the unused tab item views.
            for (idx in index until(tabsLinearLayout.childCount)) {
                val view: View = tabsLinearLayout.getChildAt(idx)
                view.visibility = View.GONE
            }

            // With five or more tabs, each gets height 0 and weight 1 so they split the space
            // equally; seven tabs, for example, get a seventh each. Fewer tabs keep their natural
            // height.
            if (5 <= index) {
                for (i in 0 until index) {
                    val view = tabsLinearLayout.getChildAt(i)
                    val lp = view.layoutParams as LinearLayout.LayoutParams
                    lp.height = 0
                    lp.weight = 1.0f
                    view.layoutParams = lp
                }
            } else {
                for (i in 0 until index) {
                    val view = tabsLinearLayout.getChildAt(i)
                    val lp = view.layoutParams as LinearLayout.LayoutParams
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    lp.weight = 0.0f
                    view.layoutParams = lp
                }
            }
        }
    }

    /**
     * Content is rebound only when the tab's week differs from the one shown, while the selected
     * state still moves to the clicked tab. A tab whose week is null moves the selection without
     * changing the content.
     */
    override fun onClick(v: View) {
        val week = v.getTag(R.id.tag_data) as TimeTableResp.TimeTableWeek?
        if (week != null) {
            val weekValue = week.week
            if (weekValue != null && selectedPeriod != weekValue) {
                selectedPeriod = weekValue
                showDayFragment(week)
            }

            if (v != selectedTab) {
                v.isSelected = true
                if (selectedTab != null) {
                    selectedTab!!.isSelected = false
                }
                selectedTab = v
            }
        }
    }

    /**
     * Current-course highlighting is on only when the week value equals today's weekday from
     * ScreenRepository. A fragment not yet added gets its data through bindDay before the
     * transaction and draws it once its views exist.
     */
    private fun showDayFragment(week: TimeTableResp.TimeTableWeek) {
        val fm = childFragmentManager
        var fragment =
            fm.findFragmentById(R.id.page_content_frame) as CXSTimeTablePageContentFragment?

        val today = ScreenRepository.getWeekday(null)
        val highlightCurrentCourse = week.week != null && today == week.week

        if (fragment != null && fragment.isAdded) {
            fragment.bindDay(
                week,
                highlightCurrentCourse,
                day?.timeTableType
            )
        } else {
            fragment = CXSTimeTablePageContentFragment()
            fragment.bindDay(
                week,
                highlightCurrentCourse,
                day?.timeTableType
            )
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // though the change may then be lost on restore.
            fm.beginTransaction().replace(R.id.page_content_frame, fragment).commitAllowingStateLoss()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
