/*
 * Shows one attendance page, styled for arriving or, when the type equals "leaveSchool", for
 * leaving, with a clock and a result overlay that appears for a short time after a punch record.
 * setAttendanceType has to be called before onActivityCreated, because the type decides the
 * colours, the arrow and the result styling. updateCard caches the view references that
 * updateTime, showCard and showResult use later. A time broadcast receiver and delayed messages
 * both go through one Handler into handleMessage. onDestroyView unregisters the receiver and drops
 * any pending messages.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.animation.AnimatorInflater
import android.content.BroadcastReceiver
import android.content.res.Resources
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.lorrevia.cxiao.screen.api.model.PunchCardCheckingResp.PunchCardRecord
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.base.BaseFragment
import com.lorrevia.cxiao.util.DateFormatter
import com.lorrevia.cxiao.util.ImageLoader
import com.lorrevia.cxiao.util.SendMessageBroadcastReceiver
import java.text.SimpleDateFormat
import java.util.Date

class AttendanceCardFragment : BaseFragment(), Handler.Callback, View.OnClickListener {
    /**
     * Any value other than "leaveSchool", including null, gets the arriving style.
     */
    private var attendanceType: String? = null

    private var receiver: BroadcastReceiver? = null

    private var timeView: TextView? = null
    private var typeView: TextView? = null
    private var tipView: TextView? = null
    private var resultStub: ViewStub? = null

    private var resultView: View? = null
    private var avatarView: ImageView? = null
    private var avatarBgView: ImageView? = null
    private var textLayout: View? = null
    private var nameView: TextView? = null
    private var punchTimeView: TextView? = null

    /**
     * Messages on this handler go to handleMessage below, because the fragment is passed as the
     * Handler.Callback.
     */
    private val handler = Handler(this)
    /**
     * Formats as 24-hour hours and minutes, for example 14:05, in the default locale and time
     * zone.
     */
    private val timeFormat = SimpleDateFormat("HH:mm")

    fun setAttendanceType(type: String?) {
        attendanceType = type
    }

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cxs_card_attendance_page_item, parent, false)
    }

    @ColorInt
    private fun getColorCompat(resource: Resources, @ColorRes id: Int): Int {
        return ResourcesCompat.getColor(resource, id, null)
    }

    private fun updateCard(@DrawableRes bg: Int,
                           titleText: String,
                           @ColorInt titleTextColor: Int,
                           @DrawableRes titleIcon: Int,
                           @ColorInt timeColor: Int,
                           tipText: String,
                           @ColorInt typeTextColor: Int,
                           @ColorInt tipTextColor: Int) {
        // If the view does not exist yet, nothing is cached, so timeView and resultStub stay null
        // and later updates do nothing.
        val view = this.view ?: return

        view.setBackgroundResource(bg)

        val titleView = view.findViewById<TextView>(R.id.attendance_type_at_top)
        titleView.text = titleText
        titleView.setTextColor(titleTextColor)
        titleView.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(resources, titleIcon, null), null, null, null)

        val timeTop = view.findViewById<TextView>(R.id.time)
        timeTop?.setTextColor(timeColor)

        // The type view gets tipText and its colour. The tip view keeps its layout text and is
        // only recoloured.
        typeView = view.findViewById<TextView>(R.id.attendance_type)
        typeView!!.setText(tipText)
        typeView!!.setTextColor(typeTextColor)

        tipView = view.findViewById<TextView>(R.id.tip)
        tipView?.setTextColor(tipTextColor)

        view.findViewById<View>(R.id.line_1).setBackgroundColor(tipTextColor)
        view.findViewById<View>(R.id.line_2).setBackgroundColor(tipTextColor)

        // timeView and resultStub are only assigned here, so updateTime and showResult depend on
        // updateCard having run first.
        timeView = view.findViewById<TextView>(R.id.time)
        resultStub = view.findViewById<ViewStub>(R.id.result_stub)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // update views
        if (attendanceType != "leaveSchool") {
            updateCard(
                    R.drawable.bg_cxs_card_attendance_page_in,
                    getString(R.string.cxs_card_attendance_in),
                    getColorCompat(resources, R.color.color_primary),
                    R.drawable.ic_cxs_card_attendance_page_in,
                    getColorCompat(resources, R.color.color_primary),
                    getString(R.string.cxs_card_attendance_in_punch),
                    0xffff8d00.toInt(),
                    getColorCompat(resources, R.color.color_primary)
            )
            // Only the arriving page shows the next arrow. A click on it moves the parent to the
            // leaving tab.
            val next = view?.findViewById<ImageView>(R.id.next)
            next?.setImageResource(R.drawable.ic_cxs_card_attendance_page_next)
            next?.setOnClickListener(this)

            val animator = AnimatorInflater.loadAnimator(requireActivity(), R.animator.cxs_card_attendance_page_next)
            animator.setTarget(next)
            animator.start()
        } else {
            updateCard(
                    R.drawable.bg_cxs_card_attendance_page_out,
                    getString(R.string.cxs_card_attendance_out),
                    0xff0054d3.toInt(),
                    R.drawable.ic_cxs_card_attendance_page_out,
                    0xff0054d3.toInt(),
                    getString(R.string.cxs_card_attendance_out_punch),
                    0xff009cff.toInt(),
                    0xff0054d3.toInt()
            )
            // Only the leaving page shows the prev arrow. A click on it moves the parent back to
            // the arriving tab.
            val prev = view?.findViewById<ImageView>(R.id.prev)
            prev?.setImageResource(R.drawable.ic_cxs_card_attendance_page_prev)
            prev?.setOnClickListener(this)

            val animator = AnimatorInflater.loadAnimator(requireActivity(), R.animator.cxs_card_attendance_page_prev)
            animator.setTarget(prev)
            animator.start()
        }

        // Sets the clock once straight away, so it shows the time before the first broadcast comes
        // in.
        updateTime()
        // The receiver turns time broadcasts into MSG_UPDATE_TIME messages on this fragment's
        // handler.
        receiver = SendMessageBroadcastReceiver(handler, MSG_UPDATE_TIME, true)
        DeviceHelper.registerTimeReceiver(requireContext(), receiver!!)
    }

    /**
     * Navigation only works when the parent fragment is a CardAttendanceFragment. With any other
     * parent the click does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.next -> {
                val fragment = parentFragment
                if (fragment is CardAttendanceFragment) {
                    fragment.showLeaveSchoolTab()
                }
            }
            R.id.prev -> {
                val fragment = parentFragment
                if (fragment is CardAttendanceFragment) {
                    fragment.showComeSchoolTab()
                }
            }
        }
    }

    private fun updateTime() {
        timeView?.text = timeFormat.format(Date())
    }

    /**
     * Reverses the hiding done in showResult. It runs when the delayed MSG_SHOW_CARD arrives.
     */
    private fun showCard() {
        resultView?.visibility = View.GONE

        timeView?.visibility = View.VISIBLE
        typeView?.visibility = View.VISIBLE
        tipView?.visibility = View.VISIBLE
    }

    override fun handleMessage(msg: Message): Boolean {
        // Once the fragment is detached, the message is reported as unhandled and no view is
        // touched.
        if (!isAdded) {
            return false
        }

        when (msg.what) {
            MSG_UPDATE_TIME -> {
                updateTime()
            }
            MSG_SHOW_CARD -> {
                showCard()
            }
        }

        return true
    }

    /**
     * A ViewStub can only be inflated once. showResult calls this only while resultView is still
     * null, and resultView then holds the inflated view.
     */
    private fun inflateResultView() {
        val resultStub = this.resultStub ?: return

        resultView = resultStub.inflate() ?: return

        avatarBgView = resultView!!.findViewById<ImageView>(R.id.user_avatar_bg)
        avatarView = resultView!!.findViewById<ImageView>(R.id.user_avatar)
        textLayout = resultView!!.findViewById<View>(R.id.text_layout)
        nameView = resultView!!.findViewById<TextView>(R.id.user_name)
        punchTimeView = resultView!!.findViewById<TextView>(R.id.punch_time)

        if (attendanceType != "leaveSchool") {
            avatarView?.setBackgroundResource(R.drawable.cxs_ring)
            avatarBgView?.setBackgroundResource(R.drawable.bg_cxs_card_attendance_result_avatar_in)
            textLayout?.setBackgroundResource(R.drawable.bg_cxs_card_attendance_result_name_in)
            punchTimeView?.setTextColor(getColorCompat(resources, R.color.color_primary))
        } else {
            // The leaving style loads the ring drawable itself and tints it with a fixed colour
            // through SRC_IN. The arriving style uses the ring resource as it is.
            avatarView?.background = ResourcesCompat.getDrawable(resources, R.drawable.cxs_ring, null)?.apply {
                setColorFilter(0xff0054d3.toInt(), PorterDuff.Mode.SRC_IN)
            }
            avatarBgView?.setBackgroundResource(R.drawable.bg_cxs_card_attendance_result_avatar_out)
            textLayout?.setBackgroundResource(R.drawable.bg_cxs_card_attendance_result_name_out)
            punchTimeView?.setTextColor(0xff0054d3.toInt())
        }
    }

    /**
     * Shows the punch result in place of the clock, type and tip. The card comes back 5 seconds
     * later.
     */
    fun showResult(result: PunchCardRecord) {
        if (resultView == null) {
            if (resultStub == null) {
                return
            }

            inflateResultView()
        }

        resultView?.visibility = View.VISIBLE
        nameView?.text = result.userName ?: ""
        // Without an avatar view, the method returns here: the punch time is not set, the card
        // views stay visible and no timer is scheduled.
        val avatarView = this.avatarView ?: return
        ImageLoader.loadCircleImage(avatarView, result.avatar ?: "")
        // If the check-in time cannot be parsed, the punch time is shown as an empty string.
        punchTimeView?.text = DateFormatter.parseGmt(result.checkingTime)?.let {
            DateFormatter.formatTime(it)
        } ?: ""

        timeView?.visibility = View.GONE
        typeView?.visibility = View.GONE
        tipView?.visibility = View.GONE

        // Removing the pending message first restarts the timer. With punches at 0 s and 3 s, the
        // card comes back at 8 s, not at 5 s.
        handler.removeMessages(MSG_SHOW_CARD)
        handler.sendEmptyMessageDelayed(MSG_SHOW_CARD, 5000)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The receiver was registered in onActivityCreated. It is unregistered and cleared here,
        // so a second destroy does not unregister it again.
        receiver?.let { DeviceHelper.unregisterTimeReceiver(requireContext(), it) }
        receiver = null

        // Drops any pending clock update or card restore, so none of them runs against a destroyed
        // view.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val MSG_UPDATE_TIME = 1
        private const val MSG_SHOW_CARD = 2
    }
}
