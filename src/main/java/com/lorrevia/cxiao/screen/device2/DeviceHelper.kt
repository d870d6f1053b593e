/*
 * Gathers device, build, file, storage and time helpers in one object that holds nothing beyond
 * two HH:mm formatters. readFileText feeds getMacAddress. parseTimeOfDay yields hour and minute
 * pairs that isInTimeRange compares against a window. getNextScanCalendar supplies the alarm time
 * that CXSAppUpdateService schedules. registerTimeReceiver and unregisterTimeReceiver go in pairs
 * on the same context and receiver.
 */
package com.lorrevia.cxiao.screen.device2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider
import com.lorrevia.cxiao.screen.rel.BuildConfig
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.ScreenCallback
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.FileUtil
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.random.Random

object DeviceHelper {

    /**
     * A name from a ScreenCallback host wins. The fixed code-to-resource table applies only when
     * the context is not one or it has no item for the code, and an unknown code gives null.
     */
    fun getAppName(context: Context, appType: String): String? {
        if (context is ScreenCallback) {
            val item = context.getItem(appType)
            if (item != null) {
                return item.name
            }
        }
        return when (appType) {
            "2002" -> {
                context.getString(R.string.cxs_app_name_school_activity)
            }
            "2003" -> {
                context.getString(R.string.cxs_app_name_class_activity)
            }
            "2004" -> {
                context.getString(R.string.cxs_app_name_notification)
            }
            "2005" -> {
                context.getString(R.string.cxs_app_name_class_evaluation)
            }
            "2006" -> {
                context.getString(R.string.cxs_app_name_student_evaluation)
            }
            "2007" -> {
                context.getString(R.string.cxs_app_name_time_table)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Joins lines with '\n' and drops the final line terminator, so an empty file gives an empty
     * string. The reader is closed even on failure, while an IOException still reaches the caller.
     */
    @Throws(IOException::class)
    fun readFileText(filePath: String): String {
        val args = StringBuilder(1024)
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader(filePath))
            var line: String? = reader.readLine()
            var isFirst = true
            while (line != null) {
                if (!isFirst) {
                    args.append('\n')
                }
                args.append(line)
                isFirst = false
                line = reader.readLine()
            }
        } finally {
            FileUtil.closeQuietly(reader)
        }
        return args.toString()
    }

    fun getMacAddress(): String? {
        return try {
            val macText = readFileText("/sys/class/net/eth0/address")
            // Keeps the 17 characters of six colon-separated hex pairs; a missing file or shorter
            // content throws and is turned into null below.
            macText.substring(0, 17).toUpperCase()
        } catch (e: Exception) {
            AppLogger.logger().logError("CXSUtil", "getMacAddressOfEthernet error", e)
            null
        }
    }

    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        if (manager != null) {
            val connectivityManager = manager as ConnectivityManager
            @Suppress("DEPRECATION")
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
        }
        return false
    }

    /**
     * Copies only the component of the package's launch intent into a fresh MAIN/LAUNCHER intent;
     * a package with no launch activity makes the !! throw.
     */
    fun getLaunchIntent(context: Context, packageName: String): Intent {
        val resolveIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        return Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
            component = resolveIntent!!.component
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        }
    }

    fun isInternalBuild(): Boolean {
        return BuildConfig.BUILD_TYPE == "internal"
    }

    fun isReleaseBuild(): Boolean {
        return BuildConfig.BUILD_TYPE == "release"
    }

    fun getFileUri(context: Context, filePath: String): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, "com.lorrevia.cxiao.screen.rel.fileprovider", File(filePath))
        } else {
            Uri.fromFile(File(filePath))
        }
    }

    fun registerTimeReceiver(context: Context, receiver: BroadcastReceiver) {
        val filter = IntentFilter()
        // TIME_TICK, sent every minute, reaches only receivers registered at runtime like this
        // one.
        filter.addAction(Intent.ACTION_TIME_TICK)
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_DATE_CHANGED)
        context.registerReceiver(receiver, filter)
    }

    fun unregisterTimeReceiver(context: Context, receiver: BroadcastReceiver) {
        context.unregisterReceiver(receiver)
    }


    fun isExternalStorageMounted(): Boolean {
        val state = Environment.getExternalStorageState()
        // A read-only mount reports a different state, so it gives false.
        return Environment.MEDIA_MOUNTED == state
    }

    fun getExternalStorageDir(): File {
        return Environment.getExternalStorageDirectory()
    }

    // Last five digits of the current time in milliseconds
    fun getShortTimestamp(): String {
        // Clamping to 10000 guarantees five characters for the substring; 123456789 gives "56789".
        val time = System.currentTimeMillis().let { if (it < 10000) 10000L else it }.toString()
        return time.substring(time.length - 5)
    }

    // Derives a digit string of the same length from a numeric key
    fun encodeKey(key: String): String {
        val keys = IntArray(key.length)
        val searchKeys = IntArray(key.length)
        val endIndex = keys.size
        for (i in 0 until endIndex) {
            // Each digit is shifted by three times its one-based position, modulo 10: "1234" gives
            // 4, 8, 2, 6. A non-digit character throws NumberFormatException.
            val intCode = key[i].toString().toInt() + (i + 1) * 3
            keys[i] = intCode % 10
        }
        for (i in 0 until endIndex) {
            // Each digit adds its right neighbour. The last wraps onto the first output, not the
            // first shifted digit, so "1234" ends as 2, 0, 8, 8 and returns "2088".
            if (i == endIndex - 1) {
                searchKeys[i] = (keys[i] + searchKeys[0]) % 10
            } else {
                searchKeys[i] = (keys[i] + keys[i + 1]) % 10
            }
        }
        val resultKey = ByteArray(key.length)
        for (i in 0 until endIndex) {
            resultKey[i] = searchKeys[i].toString().toByteArray()[0]
        }
        return String(resultKey)
    }

    // Next slot at 02:xx, 04:xx or the following midnight, with a random minute below 30
    fun getNextScanCalendar(): Calendar {
        return Calendar.getInstance().apply {
            // At 03:10 the result is today 04:mm:30; at 04:00 or later it is tomorrow 00:mm:30.
            val currentHour = get(Calendar.HOUR_OF_DAY)
            when {
                currentHour < 2 -> {
                    set(Calendar.HOUR_OF_DAY, 2)
                }
                currentHour < 4 -> {
                    set(Calendar.HOUR_OF_DAY, 4)
                }
                else -> {
                    set(Calendar.HOUR_OF_DAY, 0)
                    add(Calendar.DATE, 1)
                }
            }
            set(Calendar.MINUTE, Random.nextInt(0, 30))
            set(Calendar.SECOND, 30)
        }
    }

    fun getOsVersion(): String {
        // Strips one leading V or v: "V1.2.3" becomes "1.2.3".
        var osVer = Build.DISPLAY
        if (osVer.startsWith("V") || osVer.startsWith("v")) {
            osVer = osVer.substring(1)
        }
        return osVer
    }

    /**
     * Overwrites the caller's calendar with the parsed time and shifts it by addMin, wrapping
     * hours: "23:50" with addMin 20 gives [0, 10]. Null, blank or unparsable input gives null.
     */
    fun parseTimeOfDay(time: String?, calendar: Calendar, addMin: Int): IntArray? {
        if (time.isNullOrBlank()) {
            return null
        }
        return try {
            calendar.time = TIME_FORMAT_CACHE.get().parse(time)
            if (addMin != 0) {
                calendar.add(Calendar.MINUTE, addMin)
            }
            intArrayOf(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
        }  catch (e: Exception) {
            null
        }
    }

    // Start is inclusive, end is exclusive
    fun isInTimeRange(hour: Int, min: Int, startHour: Int, startMin: Int, endHour: Int, endMin: Int): Boolean {
        // Hour is compared first, then minute: for 08:00 to 08:45, 08:44 is inside and 08:45 is
        // not. A window crossing midnight, such as 22:00 to 06:00, matches no time.
        return (hour > startHour || (hour == startHour && min >= startMin)) &&
                (hour < endHour || (hour == endHour && min < endMin))
    }

    private val TIME_FORMAT = SimpleDateFormat("HH:mm")
    /**
     * SimpleDateFormat is not thread-safe, so parsing uses a per-thread copy created on each
     * thread's first get().
     */
    private val TIME_FORMAT_CACHE = ThreadLocalTimeFormat()

    private class ThreadLocalTimeFormat : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return createFormatter()
        }
        protected fun createFormatter(): SimpleDateFormat {
            return SimpleDateFormat("HH:mm")
        }
    }
}
