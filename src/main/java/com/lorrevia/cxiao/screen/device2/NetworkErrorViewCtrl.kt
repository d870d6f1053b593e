/*
 * Watches connectivity for an activity. When no network is connected or connecting, it shows
 * either a fullscreen non-cancelable dialog or a banner added to the activity's content view, and
 * Callback.isUsingHeaderMode picks between them at each check. All work runs as messages on a
 * Handler bound to the constructing thread's Looper. The receiver registered in init and the
 * initial message post WHAT_CHECK_NETWORK, while scheduleDialog and scheduleHeader post switch
 * requests that cancel each other. lastCheckTime throttles checks to one per five seconds. destroy
 * must be called to unregister the receiver and drop pending messages; after it, handleMessage
 * ignores everything.
 */
package com.lorrevia.cxiao.screen.device2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.view.UserActivityDialog
import com.lorrevia.cxiao.util.SendMessageBroadcastReceiver
import com.lorrevia.cxiao.util.ViewUtil

/**
 * A control for handle network connect failed.
 * It can show a dialog, or a view as header banner.
 */
internal class NetworkErrorViewCtrl(private val activity: Activity, private val callback: Callback) :
        Handler.Callback {
    companion object {
        private const val TAG = "CXSNetworkErrorViewCtrl"
        private const val WHAT_CHECK_NETWORK = 101
        private const val WHAT_SCHEDULE_USE_DIALOG = 102
        private const val WHAT_SCHEDULE_USE_HEADER = 103
        private const val CHECK_INTERVAL = 5 * 1000L
    }

    /**
     * Queried on every failed check and on every switch-to-dialog request, so the mode can change
     * at runtime.
     */
    interface Callback {
        fun isUsingHeaderMode(): Boolean
    }

    /**
     * State handling
     */
    override fun handleMessage(msg: Message): Boolean {
        if (destroyed) {
            return false
        }

        when (msg.what) {
            WHAT_CHECK_NETWORK -> {
                // Example: the last check ran at uptime 10000 and a message arrives at 12000.
                // delta is 2000, so the check is re-posted for 3000 ms later, and a burst of
                // broadcasts ends in a single check at 15000.
                val delta = SystemClock.uptimeMillis() - lastCheckTime
                if (delta < CHECK_INTERVAL) {
                    handler.removeMessages(WHAT_CHECK_NETWORK)
                    handler.sendEmptyMessageDelayed(WHAT_CHECK_NETWORK, CHECK_INTERVAL - delta)
                } else {
                    checkNetwork()
                }
            }
            WHAT_SCHEDULE_USE_DIALOG -> switchToDialog()
            WHAT_SCHEDULE_USE_HEADER -> switchToHeader()
        }
        return true
    }

    private fun checkNetwork() {
        lastCheckTime = SystemClock.uptimeMillis()
        logger.info(TAG, "checkNetwork")
        networkOk = isNetworkOk()
        logger.info(TAG, "checkNetwork: $networkOk")
        // A working network hides both forms, so whichever form was showing disappears.
        if (networkOk) {
            dismissDialog()
            headerView?.visibility = View.GONE
        } else {
            if (callback.isUsingHeaderMode()) {
                showHeader()
            } else {
                showDialog()
            }
        }
    }

    private fun isNetworkOk(): Boolean {
        // A connecting network counts as OK, so nothing is shown while a link is coming up.
        val conn = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (conn != null) {
            val info: NetworkInfo? = conn.activeNetworkInfo
            if (info != null && info.isConnectedOrConnecting) {
                logger.info(
                        TAG,
                        "isNetworkOK [" + info.typeName + ", " + info.subtypeName + ", " + info.state + ", " + info.extraInfo + "]"
                )
                return true
            }
        }
        return false
    }

    /**********************************************************************
     * Dialog mode
     **********************************************************************/

    private var dialog: UserActivityDialog? = null

    private fun showDialog() {
        // The dialog is built once and reused. Its close icon dismisses it and falls back to the
        // banner, whatever header mode says.
        var dialog: UserActivityDialog? = dialog
        if (dialog == null) {
            dialog = UserActivityDialog(activity)
            this@NetworkErrorViewCtrl.dialog = dialog

            val contentView = LayoutInflater.from(activity).inflate(
                    R.layout.cxs_network_status_dialog, null, false
            )
            contentView.findViewById<ImageView>(R.id.close)
                    .setOnClickListener {
                        dismissDialog()
                        showHeader()
                    }

            dialog.setContentView(contentView)
            dialog.setFullscreen(true)
            dialog.window!!.setBackgroundDrawableResource(R.drawable.bg_cxs_login)
            ViewUtil.setNonCancelable(dialog)
            dialog.setOnDismissListener { onDismissed() }
        }
        // Checks repeat while the network stays down, so this guard keeps an already visible
        // dialog from being shown again.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    private fun onDismissed() {
        if (destroyed) {
            return
        }
    }

    /**********************************************************************
     * Header mode
     **********************************************************************/

    private var headerView: View? = null
    private var statusIcon: ImageView? = null
    private var statusText: TextView? = null

    private fun showHeader() {
        var headerView = headerView
        if (headerView == null) {
            var root: ViewGroup? = null
            // Any failure to reach the content view counts as no root. The banner is then skipped
            // and retried on the next call, because headerView stays null.
            try {
                val win = activity.window
                root = win.decorView.findViewById(android.R.id.content)
            } catch (ignore: Exception) {

            }
            if (root == null) {
                return
            }

            // Inflating against root with attachToRoot false gives the banner root's layout
            // params. addView then adds it as the last child, so it draws over the earlier
            // children.
            headerView = LayoutInflater.from(activity).inflate(
                    R.layout.cxs_network_status_header_view, root, false
            )
            statusIcon = headerView!!.findViewById(R.id.status_icon)
            statusText = headerView.findViewById(R.id.status_text)
            root.addView(headerView)
            this.headerView = headerView
        }
        headerView?.visibility = View.VISIBLE
    }

    fun scheduleDialog() {
        // Both pending switches are cancelled first, so only the most recent schedule request
        // runs.
        handler.removeMessages(WHAT_SCHEDULE_USE_DIALOG)
        handler.removeMessages(WHAT_SCHEDULE_USE_HEADER)
        handler.sendEmptyMessage(WHAT_SCHEDULE_USE_DIALOG)
    }

    private fun switchToDialog() {
        val headerView = headerView
        // The switch happens only while the banner is visible and header mode is off; otherwise
        // the request does nothing.
        if (headerView != null && headerView.visibility == View.VISIBLE && !callback.isUsingHeaderMode()) {
            this.headerView?.visibility = View.GONE
            this.showDialog()
        }
    }

    fun scheduleHeader() {
        handler.removeMessages(WHAT_SCHEDULE_USE_DIALOG)
        handler.removeMessages(WHAT_SCHEDULE_USE_HEADER)
        handler.sendEmptyMessage(WHAT_SCHEDULE_USE_HEADER)
    }

    private fun switchToHeader() {
        val dialog = dialog
        // The switch happens only while the dialog is showing, so the banner never appears on a
        // working network through this path.
        if (dialog != null && dialog.isShowing) {
            dismissDialog()
            showHeader()
        }
    }

    /**********************************************************************
     * Privates
     **********************************************************************/

    private val logger = CXSConfig.instance.logDeviceInfo()
            .logger
    /**
     * Handler(this) binds to the current thread's Looper, so this class must be constructed on a
     * thread that has one, and every message runs there.
     */
    private val handler = Handler(this)
    private var networkOk = true
    private var destroyed = false
    private var lastCheckTime = 0L
    private var receiver: BroadcastReceiver? = null

    fun destroy() {
        // The flag is set first so any message still dispatched is rejected by handleMessage.
        this.destroyed = true
        receiver?.apply {
            activity.unregisterReceiver(receiver)
        }
        receiver = null
        handler.removeCallbacksAndMessages(null)
        dismissDialog()
        dialog = null
    }

    private fun dismissDialog() {
        dialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    init {
        // Each connectivity change (and the sticky one delivered on registering) checks the network.
        receiver = SendMessageBroadcastReceiver(handler, WHAT_CHECK_NETWORK, true)
        activity.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // The first check is posted right away. Any check message that arrives within five seconds
        // of it is deferred by the throttle in handleMessage instead of running twice.
        handler.sendEmptyMessage(WHAT_CHECK_NETWORK)
    }

}
