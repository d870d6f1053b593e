/*
 * Shows today's weekday name, the current course and the next course from the timetable in
 * tileInfo.extra, and refreshes them whenever a time broadcast arrives. onActivityCreated fills
 * the views once, then registers a SendMessageBroadcastReceiver that posts MSG_UPDATE to the
 * handler, and handleMessage reruns updateViews while the fragment is added. onDestroyView
 * unregisters that receiver and drops queued messages, so registration and removal stay paired
 * with the view's lifetime.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.content.BroadcastReceiver
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrevia.cxiao.screen.api.model.TimeTableResp
import com.lorrevia.cxiao.screen.device.ScreenRepository
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.screen.device2.TextFormatUtils
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.util.SendMessageBroadcastReceiver
import kotterknife.bindView
import java.util.Calendar

class TimeTableTileFragment : AppTileFragment(), Handler.Callback {
    private val dayNameView: TextView by bindView(R.id.day_name)

    private val currCourseNameView: TextView by bindView(R.id.curr_course_name)

    private val nextCourseInfoView: TextView by bindView(R.id.next_course_info)

    override fun createContentView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_time_table_tile, group, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateViews()
        timeReceiver =
                SendMessageBroadcastReceiver(handler, MSG_UPDATE, true)
        DeviceHelper.registerTimeReceiver(requireContext(), timeReceiver!!)
    }

    private fun updateViews() {
        // A null extra gives a null timetable here, but an extra of any other type makes this cast
        // throw.
        val timeTable = tileInfo?.extra as TimeTableResp?
        val calendar = Calendar.getInstance()
        dayNameView.text = TextFormatUtils.getWeekdayNameFromCalendar(requireContext(), calendar)

        var currCourse: TimeTableResp.TimeTableEntry? = null
        var nextCourse: TimeTableResp.TimeTableEntry? = null

        // With no timetable, or no week matching today, both courses stay null and both lines fall
        // back to the "none" string.
        if (timeTable != null) {
            val week = ScreenRepository.findWeek(timeTable.results, calendar)
            if (week != null) {
                // The result is read by position: index 0 is the current course and index 1 is the
                // next one.
                val pair = ScreenRepository.findCurrentAndNext(week.timeTables, calendar)
                currCourse = pair[0]
                nextCourse = pair[1]
            }
        }

        currCourseNameView.text = currCourse?.name
                ?: getString(R.string.cxs_time_table_timeline_none)
        val nextName = nextCourse?.name
                ?: getString(R.string.cxs_time_table_timeline_none)
        // The next course's name, or the "none" text, is filled into the format string, so the
        // label always has its prefix.
        nextCourseInfoView.text = getString(R.string.cxs_time_table_timeline_next_course_fmt, nextName)

    }

    private val handler = Handler(this)
    private var timeReceiver: BroadcastReceiver? = null

    override fun handleMessage(msg: Message): Boolean {
        // A broadcast can arrive after detach, and updateViews needs requireContext and getString,
        // so those messages are refused.
        if (!isAdded) {
            return false
        }
        when (msg.what) {
            MSG_UPDATE -> {
                updateViews()
            }
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        timeReceiver?.let { DeviceHelper.unregisterTimeReceiver(requireContext(), it) }
        timeReceiver = null
        // Drops any MSG_UPDATE still queued so that no update runs against views that are gone.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val MSG_UPDATE = 1
    }
}
