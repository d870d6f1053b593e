/*
 * Renders one day's courses as rows in a LinearLayout and reuses row views across renders instead
 * of rebuilding the table. bindDay stores the day and redraws at once if the fragment is added;
 * otherwise onActivityCreated draws it the first time. Each render moves title and divider rows
 * into a per-type pool and reuses course rows in place. It then inserts a band title before the
 * first course of each morning, afternoon or evening band, hides leftover rows, and adds dividers
 * between neighbouring visible course rows. None of these passes touches child 0 of the table;
 * they work from index 1.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotterknife.bindView
import com.lorrevia.cxiao.screen.api.model.TimeTableResp
import com.lorrevia.cxiao.screen.device.ScreenRepository
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.util.StringUtil
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class CXSTimeTablePageContentFragment : BasePageContentFragment() {

    companion object {
        /**
         * Values stored under the tag_item_view_type tag of each row; recycling, searching and
         * divider passes tell rows apart only by this value.
         */
        private const val VIEW_TYPE_DATA_ITEM = 0
        private const val VIEW_TYPE_TITLE = 1
        private const val VIEW_TYPE_DIVIDER = 2
    }

    private val tableLayout: LinearLayout by bindView(R.id.table_linearlayout)
    private val headerTimeView: TextView by bindView(R.id.col_1_text)
    private val headerNameView: TextView by bindView(R.id.col_2_text)
    private val headerTeacherView: TextView by bindView(R.id.col_3_text)
    /**
     * Set by bindDay; a null day renders no course rows.
     */
    private var day: TimeTableResp.TimeTableWeek? = null
    private var highlightCurrentCourse = false
    private var displayMode: String? = null
    /**
     * Pool of detached rows keyed by view type, filled by recycleRows and drained front-first by
     * takeRecycledView; it is cleared in onDestroyView together with the view hierarchy the rows
     * came from.
     */
    private val recycledViews = SparseArray<ArrayList<View>>()
    /**
     * Parses entry start times such as "08:30"; the same instance is also handed to
     * ScreenRepository.matchCourseWindow.
     */
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm")

    /**
     * Before the fragment is added the values only wait for onActivityCreated to render them; once
     * added, the table is redrawn at once with the new day.
     */
    fun bindDay(day: TimeTableResp.TimeTableWeek, highlightCurrentCourse: Boolean, displayMode: String?) {
        this.day = day
        this.highlightCurrentCourse = highlightCurrentCourse
        this.displayMode = displayMode
        if (isAdded) {
            renderCourses()
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cxs_time_table_page_content, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        headerTimeView.text = getString(R.string.cxs_course_schedule_time)
        headerNameView.text = getString(R.string.cxs_course_schedule_name)
        headerTeacherView.text = getString(R.string.cxs_course_schedule_teacher)
        renderCourses()
    }

    private fun renderCourses() {
        // Title and divider rows come out first, so the passes below start from only the course
        // rows left by the previous render.
        recycleRows()
        // A null day or an empty list adds no rows, and the course rows of the previous day are
        // hidden below.
        val timeTables = day?.timeTables.orEmpty()
        val inflater = LayoutInflater.from(requireContext())
        val calendar = Calendar.getInstance()
        // Next free row position; it starts at 1 so child 0 is left alone, and each add call
        // returns it advanced by one.
        var rowIndex = 1
        var hasMorning = false
        var hasEvening = false
        var hasAfternoon = false
        // The clock is read before the loop because the same calendar is overwritten with each
        // parsed start time below.
        val clockHour = calendar.get(Calendar.HOUR_OF_DAY)
        val clockMinute = calendar.get(Calendar.MINUTE)
        for (entry in timeTables) {
            // Entries whose start time is missing or not in HH:mm form are skipped and get no row.
            val time = try {
                timeFormat.parse(entry.startTime) ?: continue
            } catch (e: Exception) {
                continue
            }
            calendar.time = time
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            // Bands by start hour: under 12 is morning, 12 to 17 afternoon, 18 or later evening;
            // e.g. "12:30" gives hour 12 and the afternoon title. Each title is added once, just
            // before the first entry of its band in list order.
            if (hour < 12) {
                if (!hasMorning) {
                    hasMorning = true
                    rowIndex = addSectionHeader(inflater, tableLayout, rowIndex, getString(R.string.cxs_time_table_morning))
                }
            } else if (hour < 18) {
                if (!hasAfternoon) {
                    hasAfternoon = true
                    rowIndex = addSectionHeader(inflater, tableLayout, rowIndex, getString(R.string.cxs_time_table_afternoon))
                }
            } else if (!hasEvening) {
                hasEvening = true
                rowIndex = addSectionHeader(inflater, tableLayout, rowIndex, getString(R.string.cxs_time_table_evening))
            }
            rowIndex = addCourseRow(inflater, tableLayout, rowIndex, entry, calendar, clockHour, clockMinute)
        }
        // Rows past the last one used, such as extra course rows from a longer previous day, are
        // hidden rather than removed so a later render can reuse them.
        hideRowsFrom(rowIndex, tableLayout)
        // Dividers are added last so they see only the final set of visible rows.
        insertDividers(1, tableLayout)
    }

    /**
     * Walks from the last child down to index 1 so removing a child never shifts those still to
     * visit. Only title and divider rows are pooled; course rows stay in place for addCourseRow.
     * Every child from index 1 on must carry an Int view-type tag, as all rows built here do.
     */
    private fun recycleRows() {
        for (i in tableLayout.childCount - 1 downTo 1) {
            val child = tableLayout.getChildAt(i) ?: continue
            val viewType = child.getTag(R.id.tag_item_view_type) as Int
            if (viewType == VIEW_TYPE_TITLE || viewType == VIEW_TYPE_DIVIDER) {
                var views: ArrayList<View>? = recycledViews[viewType]
                if (views == null) {
                    views = ArrayList()
                    recycledViews.put(viewType, views)
                }
                views.add(child)
                tableLayout.removeView(child)
            }
        }
    }

    /**
     * Hands out pooled views in the order they were pooled; returns null when the type has no pool
     * or it is empty.
     */
    private fun takeRecycledView(viewType: Int): View? {
        val views = recycledViews[viewType]
        return if (views.isNullOrEmpty()) null else views.removeAt(0)
    }

    /**
     * Rows are hidden, not removed, so addCourseRow can later find them by their type tag and make
     * them visible again.
     */
    private fun hideRowsFrom(start: Int, container: ViewGroup) {
        for (i in start until container.childCount) {
            container.getChildAt(i)?.visibility = View.GONE
        }
    }

    // Walks the rows bottom-up and puts a divider between two adjacent visible course rows.
    private fun insertDividers(start: Int, container: ViewGroup) {
        var previousDataRow = false
        // The range is fixed before the loop and runs bottom-up, so a divider added at i + 1 never
        // shifts the rows still to visit. Example: title, course, course, course at 1 to 4 get
        // dividers at 4 and then 3, giving title, course, divider, course, divider, course.
        for (i in container.childCount - 1 downTo start) {
            val child = container.getChildAt(i)
            // A hidden or missing row, or a title, resets the flag, so no divider is placed across
            // it.
            if (child == null || child.visibility != View.VISIBLE) {
                previousDataRow = false
                continue
            }
            val viewType = child.getTag(R.id.tag_item_view_type) as Int
            if (viewType == VIEW_TYPE_DATA_ITEM) {
                if (previousDataRow) {
                    // Reuses a pooled divider or builds a 1-pixel-high line in the primary colour,
                    // tagged so recycleRows can pool it again.
                    val divider = takeRecycledView(VIEW_TYPE_DIVIDER) ?: ImageView(activity).apply {
                        setTag(R.id.tag_item_view_type, VIEW_TYPE_DIVIDER)
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            1
                        )
                        setBackgroundColor(
                            ResourcesCompat.getColor(
                                this@CXSTimeTablePageContentFragment.resources,
                                R.color.color_primary,
                                null
                            )
                        )
                    }
                    container.addView(divider, i + 1)
                }
                previousDataRow = true
            } else {
                previousDataRow = false
            }
        }
    }

    /**
     * Reuses the first title row found at or after rowIndex. Failing that, it takes a pooled title
     * row and inserts it at rowIndex, or it inflates a new one. The title text goes into
     * col_2_text, and the method returns rowIndex + 1.
     */
    private fun addSectionHeader(
        inflater: LayoutInflater,
        container: ViewGroup,
        rowIndex: Int,
        title: String
    ): Int {
        var view: View? = null
        if (container.childCount > rowIndex) {
            for (i in rowIndex until container.childCount) {
                val child = container.getChildAt(i) ?: continue
                val viewType = child.getTag(R.id.tag_item_view_type)
                if (viewType is Int && VIEW_TYPE_TITLE == viewType) {
                    view = child
                    break
                }
            }
        }
        if (view == null) {
            view = takeRecycledView(VIEW_TYPE_TITLE)
            if (view == null) {
                view = createSectionRow(inflater, container, rowIndex)
            } else {
                // Pooled rows were detached by recycleRows, so they must be added back, and they
                // may still be marked hidden from an earlier render.
                container.addView(view, rowIndex)
                view.visibility = View.VISIBLE
            }
        } else {
            view.visibility = View.VISIBLE
        }
        val titleView = view.findViewById<TextView>(R.id.col_2_text)
        titleView.text = title
        return rowIndex + 1
    }

    /**
     * Tags the new row as VIEW_TYPE_TITLE so later renders can pool it, and inserts it at index.
     */
    private fun createSectionRow(inflater: LayoutInflater, container: ViewGroup, index: Int): View {
        val view = inflater.inflate(R.layout.cxs_time_table_page_row_item_other, container, false)
        view.setTag(R.id.tag_item_view_type, VIEW_TYPE_TITLE)
        view.setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.bg_cxs_tile_default,
                null
            )
        )
        container.addView(view, index)
        return view
    }

    /**
     * Takes the first course row at or after rowIndex, normally the one the previous render left
     * there. Failing that, it uses the pool or a new row, then fills the row from entry and
     * returns rowIndex + 1.
     */
    private fun addCourseRow(
        inflater: LayoutInflater,
        container: ViewGroup,
        rowIndex: Int,
        entry: TimeTableResp.TimeTableEntry,
        calendar: Calendar,
        clockHour: Int,
        clockMinute: Int
    ): Int {
        var view: View? = null
        if (container.childCount > rowIndex) {
            for (i in rowIndex until container.childCount) {
                val child = container.getChildAt(i) ?: continue
                val viewType = child.getTag(R.id.tag_item_view_type)
                if (viewType is Int && viewType == VIEW_TYPE_DATA_ITEM) {
                    view = child
                    break
                }
            }
        }
        if (view == null) {
            view = takeRecycledView(VIEW_TYPE_DATA_ITEM)
            if (view == null) {
                view = createCourseRow(inflater, container, rowIndex)
            } else {
                container.addView(view, rowIndex)
                view.visibility = View.VISIBLE
            }
        } else {
            view.visibility = View.VISIBLE
        }
        // Course rows keep their holder in the plain tag and their type under tag_item_view_type,
        // so both live on the same view.
        val holder = view.tag as DataItemViewHolder
        holder.courseIndexView?.text = entry.teachingTimeName ?: ""
        holder.courseTimeView?.text = getString(
            R.string.cxs_time_table_time_fmt,
            entry.startTime ?: "",
            entry.endTime ?: ""
        )

        var courseName = entry.name ?: ""
        // In "place" mode the class name is merged into the course name through a format string,
        // unless the class name is empty.
        if ("place" == displayMode) {
            val className = entry.className
            if (!StringUtil.isEmpty(className)) {
                courseName = getString(
                    R.string.cxs_time_table_course_name_with_class_name,
                    courseName,
                    className
                )
            }
        }
        holder.courseNameView?.text = courseName
        holder.courseTeacherView?.text = entry.teacherName ?: ""
        // The row is marked selected only when highlighting is on and matchCourseWindow returns
        // non-null for this entry at the clock read at the start of the render.
        view.isSelected = highlightCurrentCourse &&
            ScreenRepository.matchCourseWindow(
                entry,
                clockHour,
                clockMinute,
                timeFormat,
                calendar
            ) != null
        return rowIndex + 1
    }

    /**
     * Looks up the four text views once and keeps them in a holder, so later renders fill the row
     * without searching again.
     */
    private fun createCourseRow(inflater: LayoutInflater, container: ViewGroup, index: Int): View {
        val view = inflater.inflate(R.layout.cxs_time_table_page_row_item, container, false)
        view.setTag(R.id.tag_item_view_type, VIEW_TYPE_DATA_ITEM)
        val holder = DataItemViewHolder()
        holder.courseIndexView = view.findViewById(R.id.course_index)
        holder.courseTimeView = view.findViewById(R.id.course_time)
        holder.courseNameView = view.findViewById(R.id.col_2_text)
        holder.courseTeacherView = view.findViewById(R.id.col_3_text)
        view.tag = holder
        container.addView(view, index)
        return view
    }

    class DataItemViewHolder {
        var courseIndexView: TextView? = null
        var courseTimeView: TextView? = null
        var courseNameView: TextView? = null
        var courseTeacherView: TextView? = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recycledViews.clear()
    }
}
