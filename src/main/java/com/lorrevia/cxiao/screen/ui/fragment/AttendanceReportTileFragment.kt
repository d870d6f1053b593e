/*
 * Shows the most recent attendance record on a tile. After the activity is created it reads the
 * tile's extra as RecentAttendances and takes the first entry. It puts that entry's date, through
 * a format string, into the title and its statistics into the content. If the extra is null, or
 * the list is null or empty, it returns early and the inflated layout keeps its own text.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrevia.cxiao.screen.api.model.RecentAttendances
import com.lorrevia.cxiao.screen.rel.R
import kotterknife.bindView

class AttendanceReportTileFragment : AppTileFragment() {
    private val titleView by bindView<TextView>(R.id.title)
    private val contentView by bindView<TextView>(R.id.content)

    override fun createContentView(inflater: LayoutInflater, group: ViewGroup?,
                          savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_attendance_report_tile, group, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null extra ends the method, while a non-null extra of another type makes the cast
        // throw.
        val data = (tileInfo?.extra as RecentAttendances?) ?: return
        // Only index 0 is shown, so a list of three records displays just the first; a null date
        // or null statistics becomes an empty string.
        val first = data.recentlyAttendances?.takeIf { it.isNotEmpty() }?.get(0) ?: return

        titleView.text = getString(R.string.cxs_attendance_report_title_fmt, first.date ?: "")
        contentView.text = first.statistics ?: ""
    }
}
