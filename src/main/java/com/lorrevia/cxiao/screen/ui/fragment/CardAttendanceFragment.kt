/*
 * Card-punch attendance page hosting two AttendanceCardFragment pages in a ViewPager, index 0 for
 * come-school and index 1 for leave-school. On creation it picks the initial page in order: a
 * TimeSlot payload, then a configured come/leave time slot that matches the current time, then the
 * hour. As a StringPredicate it takes a card id and submits it through CXSCardAttendanceViewModel
 * with the type of the visible page. The first returned record is shown on the page matching that
 * record's type.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrevia.cxiao.arch.CXResponseObserver
import com.lorrevia.cxiao.screen.api.model.ScreenTimeSetup
import com.lorrevia.cxiao.screen.api.model.Md5BaseResp
import com.lorrevia.cxiao.screen.api.model.PunchCardCheckingResp
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.ScreenCallback
import com.lorrevia.cxiao.screen.ui.StringPredicate
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSCardAttendanceViewModel
import com.lorrevia.cxiao.ui.base.TabPagerAdapter
import java.util.Calendar

/**
 * 刷卡考勤
 */
class CardAttendanceFragment : AbstractPageFragment(), StringPredicate {

    /**
     * Recreated on each onActivityCreated and cleared in onDestroyView; used only to forward
     * records.
     */
    private var comeSchoolPage: AttendanceCardFragment? = null
    private var leaveSchoolPage: AttendanceCardFragment? = null

    private val viewPager: ViewPager
        get() {
            // Valid only while the view exists; the !! throws otherwise.
            return view!!.findViewById(R.id.view_pager)
        }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):View {
        return inflater.inflate(R.layout.fragment_cxs_card_attendance_page, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The order of adding fixes the indices used below: come-school is 0, leave-school is 1.
        val fragments = ArrayList<android.support.v4.app.Fragment>()
        comeSchoolPage = AttendanceCardFragment().apply {
            setAttendanceType("comeSchool")
            fragments.add(this)
        }

        leaveSchoolPage = AttendanceCardFragment().apply {
            setAttendanceType("leaveSchool")
            fragments.add(this)
        }

        viewPager.adapter = TabPagerAdapter(childFragmentManager, fragments)

        selectInitialTab()
    }

    /**
     * 选择对应的标签
     */
    private fun selectInitialTab() {
        val payload = this.payload
        // A TimeSlot passed as payload decides the tab and skips the clock check.
        if (payload is ScreenTimeSetup.TimeSlot) {
            showTabFor(payload)
            return
        }

        val now = Calendar.getInstance()

        val activity = requireActivity()
        val codeItem = if (activity is ScreenCallback) activity.getAppConfig() else null
        val hour = now.get(Calendar.HOUR_OF_DAY)
        val minute = now.get(Calendar.MINUTE)

        val comeLeaveSchoolTimes = codeItem?.detail?.comeLeaveSchoolTimesCopied
        if (!comeLeaveSchoolTimes.isNullOrEmpty()) {
            var matched: ScreenTimeSetup.TimeSlot? = null
            for (item in comeLeaveSchoolTimes) {
                try {
                    // The start is parsed with the negated orderTime as the offset argument (0
                    // when absent) and the end with 0; a slot that fails to parse or throws is
                    // skipped.
                    val startValues = DeviceHelper
                            .parseTimeOfDay(item?.startTime,
                                    now, if(item?.orderTime != null) (-1) * item.orderTime!! else 0 )
                    val endValues = DeviceHelper
                            .parseTimeOfDay(item?.endTime, now, 0)
                    if (startValues != null && endValues != null &&
                            DeviceHelper.isInTimeRange(hour, minute, startValues[0], startValues[1], endValues[0], endValues[1])) {
                        // The first slot containing the current time wins.
                        matched = item
                        break
                    }
                } catch (ex: Exception) {
                    // 忽略异常, 继续下一个时间段
                }
            }

            if (matched != null) {
                showTabFor(matched)
                return
            }
        }

        // Fallback when no slot matches: 15:00 or later opens leave-school, while 14:59 stays on
        // come-school.
        if (hour >= 15) {
            // Pending child transactions are flushed before jumping to the page without animation.
            this.childFragmentManager.executePendingTransactions()
            // 离校时间
            this.viewPager.setCurrentItem(1, false)
        }
    }

    private fun showTabFor(timeSlot: ScreenTimeSetup.TimeSlot) {
        // Only a leaveSchool slot switches pages; any other type keeps the default page 0.
        if ("leaveSchool" == timeSlot.type) {
            this.childFragmentManager.executePendingTransactions()
            this.viewPager.setCurrentItem(1, false)
        }
    }

    fun showLeaveSchoolTab() {
        this.viewPager.setCurrentItem(1, true)
    }

    fun showComeSchoolTab() {
        this.viewPager.setCurrentItem(0, true)
    }

    override fun accept(cardId: String): Boolean {
        val viewModel = getViewModel(CXSCardAttendanceViewModel::class.java)
        // The attendance type follows the visible page, not the time of day.
        viewModel.loadCardAttendance(cardId, if (viewPager.currentItem == 1)
            "leaveSchool" else "comeSchool").getResult()
                .observe(this, object : CXResponseObserver<Md5BaseResp<PunchCardCheckingResp>>(){
                    override fun onData(data: Md5BaseResp<PunchCardCheckingResp>?) {
                        if (data == null) return

                        // Code 10 shows the not-bound message and code 1 shows nothing. Any other
                        // code shows the server message, or a generic failure when that message is
                        // blank.
                        when(data.code) {
                            "10" -> {
                                showLongToast(R.string.cxs_card_not_bound)
                            }
                            "1" -> {

                            } else -> {
                                val msg = data.msg
                                showLongToast(when {
                                    msg.isNullOrBlank() ->
                                        getString(R.string.action_failed)
                                    else -> msg
                                })
                            }
                        }

                        // Records are shown whatever the code, as long as at least one came back.
                        val records = data.body?.punchCardCheckingRecords
                        if (records.isNullOrEmpty()) {
                            return
                        }

                        showRecord(records[0])
                    }
                })

        // Returns true at once; the outcome arrives later through the observer.
        return true
    }

    private fun showRecord(record: PunchCardCheckingResp.PunchCardRecord) {
        // Any type other than leaveSchool, including null, goes to the come-school page.
        if (record.teachingTimeType != "leaveSchool") {
            this.viewPager.setCurrentItem(0, true)
            this.comeSchoolPage?.showResult(record)
        } else {
            this.viewPager.setCurrentItem(1, true)
            this.leaveSchoolPage?.showResult(record)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        leaveSchoolPage = null
        comeSchoolPage = null
    }
}
