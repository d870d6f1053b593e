/*
 * Shows the launcher header: the bound school's name and logo, a weekday and HH:mm clock, and a
 * scrolling marquee of text messages. It also has login and settings buttons that forward to the
 * hosting activity when that activity implements ScreenCallback. onActivityCreated observes bind
 * info. A bound result fills the header and, only the first time, starts observing marquees, which
 * are redrawn only when their group tag changes. The clock is driven by a time broadcast receiver
 * wired to the handler with what value 1; the receiver and any pending messages are torn down in
 * onDestroyView.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.content.BroadcastReceiver
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrevia.cxiao.arch.CXResponseObserver
import com.lorrevia.cxiao.screen.model.CodeItem
import com.lorrevia.cxiao.screen.model.GroupItem
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.ScreenCallback
import com.lorrevia.cxiao.screen.ui.base.BaseFragment
import com.lorrevia.cxiao.screen.ui.view.MarqueeTextView
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSBindInfoViewModel
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSMarqueesViewModel
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.screen.device2.TextFormatUtils
import com.lorrevia.cxiao.util.ImageLoader
import com.lorrevia.cxiao.util.SendMessageBroadcastReceiver
import kotlinx.android.synthetic.main.fragment_cxs_launcher_metro_tl_style_header.*
import kotterknife.bindView
import java.text.SimpleDateFormat
import java.util.Date

class LauncherHeaderFragment : BaseFragment(), Handler.Callback, View.OnClickListener {
    private val schoolLogoView: ImageView by bindView(R.id.school_logo)
    private val schoolNameView: TextView by bindView(R.id.school_name)
    private val dateView: TextView by bindView(R.id.date)
    private val timeView: TextView by bindView(R.id.time)
    /**
     * Pattern without a locale argument, so formatting uses the device default locale; HH gives a
     * 24-hour clock, e.g. 09:05 or 21:05.
     */
    private val timeFormat = SimpleDateFormat("HH:mm")
    private val marqueeLayout: View by bindView(R.id.marquee_layout)
    private val marqueeTextView: MarqueeTextView by bindView(R.id.marquee_text)
    /**
     * Last marquee group received, kept so the next delivery can be compared by tag.
     */
    private var marquees: GroupItem? = null
    /**
     * Set before the marquee observer is registered, so repeated bind-info deliveries never attach
     * a second observer.
     */
    private var marqueeRequested = false

    /**
     * The fragment itself is the Handler.Callback, so messages posted here land in handleMessage.
     */
    private val handler = Handler(this)
    private var timeReceiver: BroadcastReceiver? = null

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_cxs_launcher_metro_tl_style_header, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        login_entry.setOnClickListener(this)
        settings_entry.setOnClickListener(this)
        val model = getViewModel(CXSBindInfoViewModel::class.java)
        // Observed with the fragment as lifecycle owner, so results stop arriving once it is
        // destroyed; a null result is ignored.
        model.getBindInfo().result.observe(this, object : CXResponseObserver<CodeItem?>() {
            override fun onData(data: CodeItem?) {
                onBindInfo(data)
            }

            fun onBindInfo(bindInfo: CodeItem?) {
                if (bindInfo == null) {
                    return
                }
                when (bindInfo.code) {
                    // "2" means the screen is not bound to a school
                    "2" -> {
                        schoolNameView.text = getString(R.string.cxs_launcher_unbound)
                        ImageLoader.loadCircleImageWithPlaceholder(
                            schoolLogoView,
                            "",
                            R.drawable.transparent,
                            R.drawable.transparent,
                            true
                        )
                    }
                    else -> {
                        applyBindInfo(bindInfo)
                    }
                }
            }
        }.disableNetworkError())

        // Fills the clock right away instead of waiting for the first broadcast.
        updateTime()
        // The 1 here is the same what value that handleMessage checks before refreshing the clock.
        timeReceiver = SendMessageBroadcastReceiver(handler, 1, true)
        DeviceHelper.registerTimeReceiver(requireContext(), timeReceiver!!)
    }

    private fun applyBindInfo(bindInfo: CodeItem) {
        // The school name shown is taken from secondaryCode, or left empty when that is null.
        schoolNameView.text = bindInfo.secondaryCode ?: ""
        ImageLoader.loadCircleImageWithPlaceholder(
            schoolLogoView,
            bindInfo.secondaryName,
            R.drawable.ic_cxs_cover_school,
            R.drawable.ic_cxs_cover_school,
            true
        )

        // Only the first bound result starts the marquee request; later ones update the name and
        // logo only.
        if (marqueeRequested) {
            return
        }
        marqueeRequested = true
        val model = getViewModel(CXSMarqueesViewModel::class.java)
        model.getMarquees().result.observe(this, object : CXResponseObserver<GroupItem?>() {
            override fun onData(data: GroupItem?) {
                onMarqueesData(data)
            }

            fun onMarqueesData(group: GroupItem?) {
                if (group == null) {
                    return
                }
                val old = marquees
                marquees = group
                // Same tag as the previous group means no redraw. For example, groups tagged A, A,
                // B redraw on the first and third delivery only. The newest group is still stored
                // either way.
                if (old != null && old.tag == group.tag) {
                    return
                }
                showMarquees(group)
            }
        }.disableNetworkError())
    }

    private fun showMarquees(group: GroupItem) {
        // Children with no extra or with blank content are dropped. An extra that is not a
        // VideoMessage throws ClassCastException.
        val marqueesList = group.children?.mapNotNull {
            if (it.extra == null) {
                return@mapNotNull null
            }
            val text = (it.extra as VideoMessage).content
            if (text.isNullOrBlank()) {
                return@mapNotNull null
            }
            return@mapNotNull text
        }
        // A null children list or one where every child was dropped hides the bar and stops
        // scrolling.
        if (marqueesList.isNullOrEmpty()) {
            marqueeLayout.visibility = View.GONE
            marqueeTextView.stop()
        } else {
            // A non-empty list replaces the scrolling texts before the bar is made visible.
            marqueeTextView.setTextList(marqueesList.toTypedArray())
            marqueeLayout.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.login_entry -> {
                // Does nothing if the host activity is not a ScreenCallback.
                val a = activity
                if (a is ScreenCallback) {
                    a.showLoginDialog()
                }
            }
            R.id.settings_entry -> {
                val a = activity
                if (a is ScreenCallback) {
                    a.showMoreInfo()
                }
            }
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        // Returns false once the fragment is detached, so a late message cannot touch views or
        // call requireContext.
        if (!isAdded) {
            return false
        }

        if (msg.what == 1) {
            updateTime()
        }
        return true
    }

    private fun updateTime() {
        val now = Date()
        // The date line holds only the weekday name, formatted for the current context.
        dateView.text = TextFormatUtils.getWeekdayName(requireContext(), now)
        timeView.text = timeFormat.format(now)
    }

    override fun onStart() {
        super.onStart()
        // Scrolling follows the fragment's visibility, resuming in onStart and pausing in onStop.
        marqueeTextView.resume()
    }

    override fun onStop() {
        super.onStop()
        marqueeTextView.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters before removing handler messages, so no new clock broadcast can post after
        // the cleanup.
        if (timeReceiver != null) {
            DeviceHelper.unregisterTimeReceiver(requireContext(), timeReceiver!!)
        }
        timeReceiver = null
        handler.removeCallbacksAndMessages(null)
    }

    companion object
}
