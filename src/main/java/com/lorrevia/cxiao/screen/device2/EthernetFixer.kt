/*
 * Polls connectivity on a private HandlerThread. When no network is connected or connecting, it
 * disables ethernet through ModelCompat, waits four seconds and enables it again. start creates
 * the thread and handler, queues the first check five seconds out and registers a
 * SendMessageBroadcastReceiver, so connectivity broadcasts also post check messages. Every check
 * travels as the single WHAT_CHECK message, which scheduleCheck replaces rather than stacks. The
 * volatile stopped flag, set by stop, is tested before each ethernet toggle and each reschedule,
 * so a check already running on the worker thread winds down after stop.
 */
package com.lorrevia.cxiao.screen.device2

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import com.lorrevia.cxiao.screen.device.ModelCompat
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.SendMessageBroadcastReceiver

/**
 * Turns the ethernet off and on again while no network is connected.
 */
internal class EthernetFixer(private val context: Context) : Handler.Callback {
    companion object {
        private const val WHAT_CHECK = 1
        private const val CHECK_INTERVAL = 5000L
        private const val TAG = "CXSEthernetFixer"
    }

    fun start() {
        // On an unknown model nothing is created: handler stays null, so scheduleCheck and
        // rescheduleCheck do nothing, and stop has only nulls to clear.
        if (!ModelCompat.isKnownModel) {
            return
        }

        AppLogger.logger().info(TAG, "init")
        val looper = HandlerThread(TAG)
        this.fixerThread = looper
        looper.start()
        val handler = Handler(looper.looper, this)
        this.handler = handler
        scheduleCheck(CHECK_INTERVAL)

        // Connectivity broadcasts post WHAT_CHECK to the worker handler through this receiver;
        // stop cancels and unregisters it.
        val receiver = SendMessageBroadcastReceiver(handler, WHAT_CHECK, true, CHECK_INTERVAL)
        this.receiver = receiver

        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(receiver, intentFilter)
    }

    override fun handleMessage(msg: Message): Boolean {
        // Returning false after stop passes the message on to Handler's own handleMessage, which
        // this plain Handler does not override.
        if (stopped) {
            return false
        }

        if (msg.what == WHAT_CHECK) {
            checkAndFix()
        }
        return true
    }

    private fun checkAndFix() {
        AppLogger.logger().info(TAG, "checkNetwork")
        val conn =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        if (conn == null) {
            // Without a ConnectivityManager the code cannot judge the link, so it only retries in
            // five seconds.
            scheduleCheck(CHECK_INTERVAL)
            return
        }

        val networkInfo = conn.activeNetworkInfo
        if (networkInfo == null) {
            if (stopped) {
                return
            }

            AppLogger.logger().info(TAG, "checkNetwork need fix")
            ModelCompat.disableEthernet(context)
            // The sleep blocks the worker thread, so queued checks wait behind it. stop may run
            // meanwhile, hence the re-check of stopped before enabling ethernet.
            SystemClock.sleep(4000)
            if (stopped) {
                return
            }
            ModelCompat.enableEthernet(context)
            // After a toggle the next check waits 5000 × 4 = 20 seconds, giving the link time to
            // come up before it could be toggled again.
            scheduleCheck(CHECK_INTERVAL * 4)
            return
        }

        // A connected network schedules nothing, so polling stops until a broadcast or
        // rescheduleCheck posts a new check.
        if (networkInfo.isConnected) {
            AppLogger.logger().info(TAG, "checkNetwork connected")
            return
        }

        // A network that is still connecting is rechecked in five seconds without a toggle.
        if (networkInfo.isConnectedOrConnecting) {
            AppLogger.logger().info(TAG, "checkNetwork connecting")
            scheduleCheck(CHECK_INTERVAL)
            return
        }

        if (stopped) {
            return
        }

        AppLogger.logger().info(TAG, "checkNetwork need fix")
        ModelCompat.disableEthernet(context)
        SystemClock.sleep(4000)
        if (stopped) {
            return
        }
        ModelCompat.enableEthernet(context)
        scheduleCheck(CHECK_INTERVAL * 4)
    }

    private fun scheduleCheck(delay: Long) {
        if (stopped) {
            return
        }
        // Removing first keeps at most one pending check. For example, a broadcast followed by
        // rescheduleCheck leaves only the later five-second delay.
        handler?.removeMessages(WHAT_CHECK)
        handler?.sendEmptyMessageDelayed(WHAT_CHECK, delay)
    }

    fun rescheduleCheck() {
        scheduleCheck(CHECK_INTERVAL)
    }

    fun pause() {

    }

    fun stop() {
        // The flag is set first so a check in progress on the worker thread stops at its next
        // stopped test.
        stopped = true
        AppLogger.logger().info(TAG, "onDestroy")

        val receiver = this.receiver
        if (receiver != null) {
            receiver.cancel()
            context.unregisterReceiver(receiver)
        }
        this.receiver = null

        // Clearing the queue before quitting ensures no pending check runs. The handler reference
        // is kept, but stopped blocks any further scheduling.
        handler?.removeCallbacksAndMessages(null)
        fixerThread?.quit()
        this.fixerThread = null
    }

    private var receiver: SendMessageBroadcastReceiver? = null
    /**
     * Volatile because stop writes this flag on the caller's thread while checks read it on the
     * worker thread.
     */
    @Volatile
    private var stopped = false
    private var fixerThread: HandlerThread? = null
    private var handler : Handler? = null
}
