/*
 * Draws the launcher header: place name and logo from bind info, a weekday and HH:mm clock, and a
 * scrolling marquee of message texts. The first bind info whose code is not "2" also starts the
 * marquee load, only once per instance because of marqueesLoaded. The clock is drawn in
 * onActivityCreated and redrawn whenever MESSAGE_UPDATE_CLOCK reaches handleMessage through the
 * handler given to the time receiver. onDestroyView unregisters that receiver and drops pending
 * messages. The marquee pauses in onStop and resumes in onStart.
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
import kotterknife.bindView
import com.lorrevia.cxiao.arch.CXResponseObserver
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.screen.device2.TextFormatUtils
import com.lorrevia.cxiao.screen.model.CodeItem
import com.lorrevia.cxiao.screen.model.GroupItem
import com.lorrevia.cxiao.screen.api.model.ScreenInfo
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.base.BaseFragment
import com.lorrevia.cxiao.screen.ui.view.MarqueeTextView
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSBindInfoViewModel
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSMarqueesViewModel
import com.lorrevia.cxiao.util.ImageLoader
import com.lorrevia.cxiao.util.SendMessageBroadcastReceiver
import com.lorrevia.cxiao.util.StringUtil
import java.text.SimpleDateFormat
import java.util.Date

class SchoolLauncherFragment : BaseFragment(), Handler.Callback {

    /**
     * Set by the first bind info applied, so a later emission does not attach a second marquee
     * observer.
     */
    private var marqueesLoaded = false
    /**
     * Last marquee group received; its tag decides whether a newer group rebuilds the list.
     */
    private var currentMarquee: GroupItem? = null
    private var receiver: BroadcastReceiver? = null

    private val placeLogoView: ImageView by bindView(R.id.place_logo)
    private val placeNameView: TextView by bindView(R.id.place_name)
    private val dateView: TextView by bindView(R.id.date)
    private val timeView: TextView by bindView(io.rong.imkit.R.id.time)
    /**
     * 24-hour time in the default locale, for example 14:05.
     */
    private val dateFormat = SimpleDateFormat("HH:mm")

    private val marqueeLayout: View by bindView(R.id.marquee_layout)
    private val marqueeTextView: MarqueeTextView by bindView(R.id.marquee_text)

    private val handler = Handler(this)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_launcher_metro_std_style_header, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val vm = getViewModel(CXSBindInfoViewModel::class.java)
        vm.getBindInfo().result.observe(this, object : CXResponseObserver<CodeItem>() {

            override fun onData(bindInfo: CodeItem?) {
                if (bindInfo == null) {
                    return
                }

                when (bindInfo.code) {
                    "2" -> {
                        // Unbound screens show the unbound label and a transparent logo and never
                        // start the marquee load.
                        placeNameView.text = getString(R.string.cxs_launcher_unbound)
                        ImageLoader.loadCircleImageWithPlaceholder(placeLogoView, "",
                                R.drawable.transparent, R.drawable.transparent, true)
                    }
                    else -> {
                        applyBindInfoToViews(bindInfo)
                    }
                }
            }

        }.disableNetworkError())

        updateClock()

        // The receiver is given the handler and this message id; handleMessage turns that message
        // into updateClock.
        receiver = SendMessageBroadcastReceiver(handler, MESSAGE_UPDATE_CLOCK, true)
        receiver?.let { DeviceHelper.registerTimeReceiver(requireContext(), it) }
    }

    private fun applyBindInfoToViews(bindInfo: CodeItem) {
        // A non-empty lessonClass is combined with the label through
        // cxs_launcher_place_name_with_lesson: label A and lesson B are passed as its two
        // arguments. Otherwise the label alone is shown.
        var schoolName = bindInfo.getLabel() ?: ""

        val detail: ScreenInfo? = bindInfo.detail
        val lessonClassName: String? = detail?.lessonClass
        if (!StringUtil.isEmpty(lessonClassName)) {
            schoolName = getString(R.string.cxs_launcher_place_name_with_lesson, schoolName, lessonClassName)
        }

        placeNameView.text = schoolName
        ImageLoader.loadCircleImageWithPlaceholder(placeLogoView, bindInfo.primaryName,
                R.drawable.ic_cxs_cover_class, R.drawable.ic_cxs_cover_class,
                true)

        if (marqueesLoaded) {
            return
        }

        marqueesLoaded = true
        loadMarquees()
    }

    private fun loadMarquees() {
        var vm = getViewModel(CXSMarqueesViewModel::class.java)

        var liveData = vm.getMarquees()

        liveData.result.observe(this, object : CXResponseObserver<GroupItem>() {

            override fun onData(data: GroupItem?) {
                applyMarqueeItem(data)
            }

            private fun applyMarqueeItem(item: GroupItem?) {
                if (item == null) {
                    return
                }

                // currentMarquee is replaced even when the tag matches, so the next comparison
                // uses the newest item. The first item is always applied. After a group tagged x,
                // another tagged x is skipped and one tagged y rebuilds the list. Two null tags
                // count as equal.
                val oldItem = currentMarquee
                currentMarquee = item

                if (oldItem != null && oldItem.tag == item.tag) {
                    return
                }

                applyMarqueeList(item)
            }

        }.disableNetworkError())
    }

    private fun applyMarqueeList(item: GroupItem) {
        // Blank or null contents are dropped, and null children give an empty list.
        val messages = ArrayList<String>()

        item.children?.let {
            for (i in it) {
                // Children without an extra are skipped. Any other extra must be a VideoMessage, or
                // the cast throws ClassCastException.
                val extra = i.extra ?: continue
                val msg = extra as VideoMessage

                if (!msg.content.isNullOrBlank()) {
                    messages.add(msg.content!!)
                }
            }
        }

        // When no text is left, the marquee is hidden and stopped instead of shown empty.
        if (messages.isNotEmpty()) {
            marqueeTextView.setTextList(messages.toTypedArray())
            marqueeLayout.visibility = View.VISIBLE
        } else {
            marqueeLayout.visibility = View.GONE
            marqueeTextView.stop()
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        // Returning false once detached keeps updateClock from calling requireContext, which
        // throws when the fragment is not attached. Every other case returns true, even for
        // unknown what values.
        if (!isAdded) {
            return false
        }

        when (msg.what) {
            MESSAGE_UPDATE_CLOCK -> updateClock()
        }

        return true
    }

    private fun updateClock() {
        val date = Date()
        dateView.text = TextFormatUtils.getWeekdayName(requireContext(), date)
        timeView.text = dateFormat.format(date)
    }


    override fun onStart() {
        super.onStart()

        // The marquee runs only while the fragment is started.
        marqueeTextView.resume()
    }

    override fun onStop() {
        super.onStop()

        marqueeTextView.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unregisters the receiver and clears the reference, so a later pass through here skips
        // it.
        receiver?.let {
            DeviceHelper.unregisterTimeReceiver(requireContext(), it)
        }

        receiver = null

        // Drops any clock message still queued, so none reaches handleMessage after the views are
        // gone.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val MESSAGE_UPDATE_CLOCK = 1
    }

}
