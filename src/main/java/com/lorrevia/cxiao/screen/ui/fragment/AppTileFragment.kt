/*
 * Base class for launcher tiles built from an Option (tileInfo) and/or a Section (appInfo) that
 * show an app name label and can swap their content for an empty view. On activity creation the
 * label is filled from DeviceHelper.getAppName. If the layout has a tag view, a local broadcast
 * receiver is also registered, feeding a Handler that refreshes the label. The receiver and
 * pending messages are released in onDestroyView, and the back-references held by tileInfo and
 * appInfo are cleared in onDestroy.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.screen.model.Option
import com.lorrevia.cxiao.screen.model.Section
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.CXSLauncherStyle
import com.lorrevia.cxiao.screen.ui.base.BaseFragment
import com.lorrevia.cxiao.util.SendMessageBroadcastReceiver

abstract class AppTileFragment : BaseFragment() {

    /**
     * 配置信息
     */
    var tileInfo: Option? = null

    /**
     * App 信息
     */
    var appInfo: Section? = null

    /**
     * Inflated once by showEmptyTile and kept across calls.
     */
    private var emptyView: View? = null

    /**
     * Key for the label, read again whenever the name is refreshed.
     */
    private var appName: String? =null
    val tagView
        get() = this.view?.findViewById<TextView>(R.id.tile_tag)

    /**
     * Registered only when the tag view exists; unregistered in onDestroyView.
     */
    private var nameChangeReceiver: BroadcastReceiver? = null

    private var handler: Handler? = null

    var launcherStyle: CXSLauncherStyle? = null

    /**
     * The message contents are ignored: any message on the handler refreshes the tag.
     */
    private inner class TagRefreshCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            onPageReset()
            return true
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 已选中但未准备好时, 直接返回
        if (tileInfo != null && tileInfo!!.selected && !isReady()) {
            // Returning here skips both the label and the receiver registration, so such a tile
            // never refreshes its name.
            return
        }

        // appInfo's type takes precedence over tileInfo's.
        appName = appInfo?.key ?: tileInfo?.key
        appName?.let {
            tagView?.text = DeviceHelper.getAppName(requireContext(), it)
            tagView?.visibility = View.VISIBLE
        }

        // The handler and receiver are created only when there is a label to refresh.
        if (tagView != null) {
            handler = Handler(TagRefreshCallback())
            nameChangeReceiver = SendMessageBroadcastReceiver(handler!!, 0, true, 500L)
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(nameChangeReceiver!!,
                    IntentFilter("com.lorrevia.cxiao.screen.rel.action.APP_NAME_CHANGED"))
        }
    }

    open fun showEmptyTile() {
        val parent = view as? ViewGroup ?: return
        for (ix in 0 until parent.childCount) {
            val child = parent.getChildAt(ix)
            // Everything except the tag label and the empty view is hidden; nothing here shows
            // those children again.
            if (child.id != R.id.tile_tag &&
                child != emptyView) {
                child.visibility = View.GONE
            }
        }

        if (emptyView == null) {
            emptyView= LayoutInflater.from(requireContext())
                    .inflate(R.layout.cxs_tile_empty_view, parent, false)
            // Index 0 puts the empty view first, beneath the other children in drawing order.
            parent.addView(emptyView, 0)
        }

        emptyView?.visibility = View.VISIBLE
    }

    private fun onPageReset() {
        // AppTile 中刷新对应的 APP 名字标签
        if (this.appName != null) {
            tagView?.text = DeviceHelper.getAppName(requireContext(), appName!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (nameChangeReceiver != null) {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(nameChangeReceiver!!)
        }
        nameChangeReceiver = null

        // Drops queued refreshes so that none runs after the view is gone.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        // The back-references are cleared before super.onDestroy, and the fields are nulled after
        // it.
        appInfo?.fragment = null
        tileInfo?.fragment = null

        super.onDestroy()

        tileInfo = null
        appInfo = null
    }

    /**
     * 是否准备好
     */
    open fun isReady() : Boolean {
        // Subclasses return false to defer setup of a selected tile.
        return true
    }
}
