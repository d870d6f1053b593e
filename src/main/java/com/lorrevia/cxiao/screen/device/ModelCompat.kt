/*
 * Routes hardware actions (reboot, backlight, ethernet, system update, serial port, APK install,
 * power-off) to whatever mechanism each recognised model supports. Models are identified from
 * Build properties, which are read again on every call. Each action checks the models in a fixed
 * if/else order. When no model matches, most actions return false or null, and installApk falls
 * back to a generic install intent. onLauncherCreated caches the rk3188/rk3288 flags that
 * onLauncherDestroyed later reads, and screenOff/screenOn keep a shared screenOff flag. On rooted
 * rk3188 release builds, onLauncherCreated starts SystemAppSetup, which uses the root shell
 * helpers at the bottom to install the app under /system/app.
 */
package com.lorrevia.cxiao.screen.device

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.view.Surface
import android_serialport_api.SerialPort
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.system.CXSLockReceiver
import com.lorrevia.cxiao.screen.ui.view.AutoDismissDialog
import com.lorrevia.cxiao.ui.view.AlertDialogView
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.FileUtil
import com.lorrevia.cxsnative.CXSNative
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.InputStreamReader

object ModelCompat {

    /**
     * Cached results of the model checks, written only by onLauncherCreated. Until that runs they
     * stay false, so onLauncherDestroyed does nothing.
     */
    private var isRk3188 = false
    private var isRk3288 = false
    /**
     * Set by a successful screenOff and cleared by a successful screenOn. onLauncherDestroyed
     * reads it to decide whether the backlight must be turned back on.
     */
    private var screenOff = false

    val isModelC3: Boolean
        get() = Build.MODEL == "C3"

    /**
     * Both the model string and a case-insensitive host match are required, so another build that
     * reports the same model is not treated as this device.
     */
    val isRk3188Model: Boolean
        get() = Build.MODEL == "rk3188" && "TeamHD".equals(Build.HOST, ignoreCase = true)

    // This model is never detected.
    val isOtherModel: Boolean
        get() = false

    /**
     * All three Build fields must match exactly. A device reporting the same model with a
     * different build ID falls through to the unknown-model paths.
     */
    val isRk3288Model: Boolean
        get() = Build.MODEL == "3280" && Build.DEVICE == "rk3288" && Build.ID == "LMY49F"

    val isKnownModel: Boolean
        get() = isModelC3 || isRk3188Model || isOtherModel || isRk3288Model

    /**
     * Call once from the launcher's creation. It caches the model flags and applies the per-model
     * startup steps: rotation, navigation bar and system-app setup for rk3188, and backlight on
     * for rk3288.
     */
    fun onLauncherCreated(activity: Activity) {
        AppLogger.logger().info("CXSModelCompat", "onLauncherCreated")
        isRk3188 = isRk3188Model
        isRk3288 = isRk3288Model

        if (isRk3188) {
            // Non-release builds skip every rk3188 step below, including the navigation bar change
            // and the root setup.
            if (!DeviceHelper.isReleaseBuild()) return
            if (hasIlitekTouchDevice()) {
                // Landscape is requested first. The stored user_rotation is only rewritten when it
                // is not already ROTATION_180, so repeated launches leave the setting alone.
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                try {
                    val value = Settings.System.getInt(activity.contentResolver,
                            "user_rotation", 0)
                    if (value != Surface.ROTATION_180) {
                        AppLogger.logger().info("CXSModelCompat", "onLauncherCreated set user_rotation to 180")
                        setScreenRotation(activity, Surface.ROTATION_180)
                    }
                } catch (ex: Exception) {
                    AppLogger.logger().logError("CXSModelCompat", "onLauncherCreated set user_rotation error", ex)
                }

            }
            // This runs on every rk3188 release build, whether or not the touch device was found.
            CXSNative.lzApiSetNavigationBarVisible(activity, false)
            // Without a su binary the setup cannot run, so only an alert is shown. With one,
            // SystemAppSetup runs on its own thread because it spawns shell processes and sleeps
            // between commands.
            if (!isRooted) {
                val dialog: AlertDialogView = AutoDismissDialog(activity)
                dialog.setTitle2(R.string.cxs_msl_root_alert)
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok), null)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            } else {
                val thread = Thread(SystemAppSetup(activity))
                thread.start()
            }

        } else if (isRk3288) {
            // The rk3288 backlight is forced on at every launcher start, which also clears the
            // screenOff flag.
            screenOn(activity)
        }
    }

    /**
     * Uses the live model checks rather than the cached flags, so it works before
     * onLauncherCreated. True means the request was sent or the call returned, not that the device
     * rebooted. False only for an unknown model.
     */
    fun reboot(context: Context): Boolean {
        AppLogger.logger().info("CXSModelCompat", "reboot")

        if (isModelC3) {
            context.sendBroadcast(Intent("com.hra.reboot"))
        } else if (isRk3188Model) {
            CXSNative.lzApiReboot(context)
        } else if (isRk3288Model) {
            // The rk3288 paths all get the vendor manager from the shared config instance.
            // screenOff, screenOn, installApkOnTz and powerOff repeat the same lookup.
            val manager = CXSConfig.instance.logDeviceInfo().getSmdtManager()
            manager.smdtReboot("reboot")
        } else if (isOtherModel) {
            context.sendBroadcast(Intent("com.android.yf_reboot"))
        } else {
            return false
        }
        AppLogger.logger().info("CXSModelCompat", "reboot: ok")
        return true
    }

    /**
     * Returns true once the model's screen-off request has been issued. In the device-admin
     * branch, if admin is not yet active, it opens the add-admin screen and returns false without
     * setting the flag. The caller has to try again after the user grants admin.
     */
    fun screenOff(context: Context): Boolean {
        AppLogger.logger().info("CXSModelCompat", "screenOff")

        if (isModelC3) {
            context.sendBroadcast(Intent("com.hra.screenoff"))
        } else if (isRk3188Model) {
            CXSNative.lzApiSetBacklight(context, false)
        } else if (isOtherModel) {
            val policyManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            val component = ComponentName(context, CXSLockReceiver::class.java)
            if (policyManager.isAdminActive(component)) {
                policyManager.lockNow()
            } else {
                val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, component)
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                        context.getString(R.string.cxs_auto_lock_screen))
                context.startActivity(intent)
                return false
            }
        } else if (isRk3288Model) {
            val manager = CXSConfig.instance.logDeviceInfo().getSmdtManager()
            manager.smdtSetLcdBackLight(0)
        } else {
            return false
        }
        AppLogger.logger().info("CXSModelCompat", "screenOff: ok")
        // Only the success paths reach here, so an unsupported or pending call leaves the previous
        // flag value in place.
        screenOff = true
        return true
    }

    /**
     * Mirrors screenOff per model. The rk3288 backlight takes 1 here against 0 in screenOff.
     */
    fun screenOn(context: Context): Boolean {
        AppLogger.logger().info("CXSModelCompat", "screenOn")

        if (isModelC3) {
            context.sendBroadcast(Intent("com.hra.bright"))
        } else if (isRk3188Model) {
            CXSNative.lzApiSetBacklight(context, true)
        } else if (isOtherModel) {
            wakeUpScreen(context)
        } else if (isRk3288Model) {
            val manager = CXSConfig.instance.logDeviceInfo().getSmdtManager()
            manager.smdtSetLcdBackLight(1)
        } else {
            return false
        }
        AppLogger.logger().info("CXSModelCompat", "screenOn: ok")
        screenOff = false
        return true
    }

    /**
     * Acquiring and immediately releasing a wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen
     * on without keeping it on. The deprecated keyguard lock then removes the lock screen. The
     * full wake lock is used for rk3188 or the other model, and the dim lock for any other caller.
     */
    private fun wakeUpScreen(context: Context) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock: PowerManager.WakeLock
        if (isRk3188Model || isOtherModel) {
            @Suppress("DEPRECATION")
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK or
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "cxs:wakelock")
        } else {
            @Suppress("DEPRECATION")
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK or
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "cxs:wakelock")
        }
        wakeLock.acquire()
        wakeLock.release()
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        @Suppress("DEPRECATION")
        val keyguardLock = keyguardManager.newKeyguardLock("")
        keyguardLock.disableKeyguard()
    }

    /**
     * Returns nothing, so callers cannot tell whether any model handled the request.
     */
    fun disableEthernet(context: Context) {
        AppLogger.logger().info("CXSModelCompat", "disableEthernet")
        if (isModelC3) {
            context.sendBroadcast(Intent("com.hra.yt.disenable"))
        } else if (isRk3188Model) {
            CXSNative.lzApiSetEthernetEnable(context, false)
        } else if (isRk3288Model) {
        }
    }

    fun enableEthernet(context: Context) {
        AppLogger.logger().info("CXSModelCompat", "enableEthernet")
        if (isModelC3) {
            context.sendBroadcast(Intent("com.hra.yt.enable"))
        } else if (isRk3188Model) {
            CXSNative.lzApiSetEthernetEnable(context, true)
        } else if (isRk3288Model) {
        }
    }

    /**
     * On C3 a bare broadcast is sent and file is ignored. On rk3188 the broadcast carries the
     * package path and is sent only when file is non-null. It is meant to be fed the path from
     * getUpdateFile.
     */
    fun sendSystemUpdate(context: Context, file: File?) {
        if (isModelC3) {
            context.sendBroadcast(Intent("cn.huaruian.action.UPDATE_OTA"))
        } else if (isRk3188Model || isOtherModel) {
            val intent = Intent("cn.mashang.action.SYSTEM_UPDATE")
            file?.let {
                val filePath = file.path
                intent.putExtra("update_package", filePath)
                context.sendBroadcast(intent)
            }
        }
    }

    /**
     * Returns a fixed per-model location without checking that the file exists. Callers must check
     * before using it.
     */
    @SuppressLint("SdCardPath")
    fun getUpdateFile(): File? {
        if (isModelC3) {
            return File("/mnt/sdcard/update.zip")
        } else if (isRk3188Model) {
            return File("/mnt/embsd/update.zip")
        } else if (isOtherModel) {
            return File("/mnt/sdcard/update_package/update.zip")
        } else {
            return null
        }
    }

    /**
     * Builds a model prefix plus the MAC address with colons removed. For example, MAC
     * "aa:bb:cc:dd:ee:ff" on C3 gives "HRAaabbccddeeff", and letter case is kept. Returns null for
     * an unknown model or a null or blank MAC.
     */
    fun getDeviceCode(): String? {
        if (isModelC3) {
            val mac = DeviceHelper.getMacAddress()
            if (mac != null && mac.trim().isNotBlank()) {
                return "HRA" + mac.replace(":", "")
            }
        } else if (isRk3188Model) {
            val mac = DeviceHelper.getMacAddress()
            if (mac != null && mac.trim().isNotBlank()) {
                return "MSL" + mac.replace(":", "")
            }
        } else if (isOtherModel) {
            return "MSY" + Build.SERIAL
        } else if (isRk3288Model) {
            val mac = DeviceHelper.getMacAddress()
            if (mac != null && mac.trim().isNotBlank()) {
                return "TZ" + mac.replace(":", "")
            }
        }
        return null
    }

    fun sendResetTable(context: Context) {
        if (isModelC3) {
            val intent = Intent("com.hra.resetTable")
            context.sendBroadcast(intent)
        }
    }

    /**
     * Opens the model's serial device node at its fixed baud rate. If the constructor throws, the
     * error is logged and null is returned, which is also the result for rk3288 and unknown
     * models.
     */
    @Suppress("DEPRECATION")
    fun getSerialPort(): SerialPort? {
        try {
            if (isModelC3) {
                return SerialPort(File("/dev/ttyUSB0"), 9600, 0)
            } else if (isRk3188Model) {
                return SerialPort(File("/dev/ttyS1"), 115200, 0)
            } else if (isOtherModel) {
                return SerialPort(File("/dev/ttyS2"), 115200, 0)
            }
        } catch (ex: Exception) {
            AppLogger.logger().logError("CXSModelCompat", "getSerialPort error", ex)
        }
        return null
    }

    /**
     * rk3188 and rk3288 get their vendor install paths. Every other model, including unknown ones,
     * gets the generic install intent.
     */
    fun installApk(context: Context, apkFile: File): Boolean {
        return if (isRk3188Model) {
            installApkOnMsl(context, apkFile)
        } else if (isRk3288Model) {
            installApkOnTz(context, apkFile)
        } else {
            installApkDefault(context, apkFile)
        }
    }

    /**
     * True only means the install activity was started, not that installation finished. False if
     * startActivity throws, for example when no activity handles the intent.
     */
    private fun installApkOnMsl(context: Context, apkFile: File): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("IMPLUS_INSTALL", "SILENT_INSTALL")
        setApkDataAndType(intent, context, apkFile)
        try {
            context.startActivity(intent)
            return true
        } catch (ex: Exception) {
            AppLogger.logger().logError("CXSModelCompat", "installApkOnMSL error", ex)
        }
        return false
    }

    /**
     * True if the vendor silent install returns without throwing. Nothing here waits for the
     * package to actually appear.
     */
    private fun installApkOnTz(context: Context, apkFile: File): Boolean {
        val manager = CXSConfig.instance.logDeviceInfo().getSmdtManager()
        try {
            manager.smdtSilentInstall(apkFile.path, context)
            return true
        } catch (ex: Exception) {
            AppLogger.logger().logError("CXSModelCompat", "installApkOnTZ error", ex)
        }
        return false
    }

    private fun installApkDefault(context: Context, apkFile: File): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("xinke_install", true)
        intent.putExtra("open_after", true)
        setApkDataAndType(intent, context, apkFile)
        try {
            context.startActivity(intent)
            return true
        } catch (ex: Exception) {
            AppLogger.logger().logError("CXSModelCompat", "installApkDefault error", ex)
        }
        return false
    }

    /**
     * On API 24 and later, the read-grant flag lets the receiving installer open the URI returned
     * by DeviceHelper.getFileUri.
     */
    private fun setApkDataAndType(intent: Intent, context: Context, file: File) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val uri = DeviceHelper.getFileUri(context, file.path)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
    }

    /**
     * Only checks for a su binary in the two usual system paths. It does not run su, so a present
     * but unusable binary still counts as rooted.
     */
    private val isRooted: Boolean
        get() {
            try {
                val result = File("/system/bin/su").exists() || File("/system/xbin/su").exists()
                AppLogger.logger().info("CXSModelCompat", "isRooted: $result")
                return result
            } catch (ex: Exception) {
                AppLogger.logger().logError("CXSModelCompat", "isRooted error", ex)
            }
            return false
        }

    /**
     * Auto-rotation is switched off first because Android only honours user_rotation while
     * accelerometer_rotation is 0. Each setting has its own try block, so a failure writing one
     * still lets the other be attempted.
     */
    private fun setScreenRotation(context: Context, rotation: Int) {
        AppLogger.logger().info("CXSModelCompat", "setScreenRotation($rotation)")
        val contentResolver = context.contentResolver

        try {
            val value = Settings.System.getInt(contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION, 0)
            if (value != 0) {
                val result = Settings.System.putInt(contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION, 0)
                AppLogger.logger().info("CXSModelCompat", "setScreenRotation set accelerometer_rotation to 0: $result")
            }
        } catch (ex: Exception) {
            AppLogger.logger().logError("CXSModelCompat", "setScreenRotation set accelerometer_rotation error", ex)
        }

        try {
            @Suppress("DEPRECATION")
            val value = Settings.System.getInt(contentResolver, "user_rotation", 0)
            if (rotation != value) {
                @Suppress("DEPRECATION")
                val result = Settings.System.putInt(contentResolver, "user_rotation", rotation)
                AppLogger.logger().info("CXSModelCompat", "setScreenRotation user_rotation to $rotation: $result")
            }
        } catch (ex: Exception) {
            AppLogger.logger().logError("CXSModelCompat", "setScreenRotation user_rotation error", ex)
        }

    }

    /**
     * True if any /system/app entry name starts with the app's package prefix. That prefix check
     * covers both a bare apk file and a directory named after the package.
     */
    internal val isScreenAppInSystem: Boolean
        get() {
            val appDir = File("/system/app")
            for (file in appDir.listFiles()) {
                val name = file.name
                if (name.startsWith("com.lorrevia.cxiao.screen")) {
                    AppLogger.logger().info("CXSModelCompat", "isApkInSystem: true")
                    return true
                }
            }
            AppLogger.logger().info("CXSModelCompat", "isApkInSystem: false")
            return false
        }

    internal val hasLauncher3Apk: Boolean
        get() {
            val file = File("/system/app/Launcher3.apk")
            return file.exists()
        }

    // Finds the installed app apk in /data/app and copies it into /system/app as root.
    internal fun copyApkToSystem() {
        // Uses two separate su sessions. The first runs ls in /data/app and reads its output line
        // by line until an entry starts with the package prefix, then sends exit. The second
        // remounts /system and copies that entry.
        var process: Process? = null
        var input: BufferedReader? = null
        var output: DataOutputStream? = null
        var apkFile: String? = null
        try {
            process = Runtime.getRuntime().exec("su")
            output = DataOutputStream(process!!.outputStream)
            output.writeBytes("cd /data/app\n")
            output.flush()
            output.writeBytes("ls\n")
            output.flush()
            input = BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8), 8192)
            var line = input.readLine()
            while (line != null) {
                if (line.startsWith("com.lorrevia.cxiao.screen")) {
                    apkFile = line
                    break
                }
                line = input.readLine()
            }
            output.writeBytes("exit\n")
            output.flush()
        } catch (ex: Exception) {
            AppLogger.logger().logError("CXSModelCompat", "copyApkToSystem find apk error", ex)
        } finally {
            FileUtil.closeQuietly(input)
            FileUtil.closeQuietly(output)
        }
        // Without a matching entry, no remount or copy is attempted.
        if (apkFile == null) {
            AppLogger.logger().warn("CXSModelCompat", "copyApkToSystem apk file not found")
            return
        }
        AppLogger.logger().info("CXSModelCompat", "copyApkToSystem apk file: $apkFile")
        output = null
        try {
            process = Runtime.getRuntime().exec("su")
            output = DataOutputStream(process!!.outputStream)
            // /system is remounted read-write before writing to it. deleteLauncher3 issues the
            // same command.
            output.writeBytes("mount -o rw,remount -t yaffs2 /dev/block/mtdblock3 /system\n")
            output.flush()
            output.writeBytes("cp /data/app/" + apkFile + " /system/app/\n")
            output.flush()
            // The 2-second pause gives cp time to run before exit is written. The process is never
            // waited on, so the log below means the commands were written, not that the copy
            // succeeded.
            SystemClock.sleep(2000)
            output.writeBytes("exit\n")
            output.flush()
            AppLogger.logger().info("CXSModelCompat", "copyApkToSystem: true")
        } catch (ex: Exception) {
            AppLogger.logger().logError("CXSModelCompat", "copyApkToSystem error", ex)
        } finally {
            FileUtil.closeQuietly(output)
            FileUtil.closeQuietly(input)
        }
    }

    // Removes the stock Launcher3 from /system/app as root.
    internal fun deleteLauncher3() {
        // Same remount step as copyApkToSystem, followed by removal of the stock launcher apk.
        // Success here again only means the commands were written.
        var process: Process? = null
        var output: DataOutputStream? = null
        try {
            process = Runtime.getRuntime().exec("su")
            output = DataOutputStream(process!!.outputStream)
            output.writeBytes("mount -o rw,remount -t yaffs2 /dev/block/mtdblock3 /system\n")
            output.flush()
            output.writeBytes("rm /system/app/Launcher3.apk\n")
            output.flush()
            output.writeBytes("exit\n")
            output.flush()
            AppLogger.logger().info("CXSModelCompat", "deleteLauncher3: true")
        } catch (ex: Exception) {
            AppLogger.logger().logError("CXSModelCompat", "deleteLauncher3 error", ex)
        } finally {
            FileUtil.closeQuietly(output)
        }
    }

    // True if /dev holds an ilitek USB touch device entry.
    private fun hasIlitekTouchDevice(): Boolean {
        // Joins every /dev name with commas for the log and drops the leading comma. For example,
        // entries a and b build ",a,b", which is logged as "a,b". A match needs both substrings in
        // the same name. A null listing gives false and an empty log line.
        val files = File("/dev/").list()
        val sb = StringBuilder()
        var hasIlitekTouch = false
        if (files != null) {
            for (file in files) {
                sb.append(',').append(file)
                if (file.contains("ilitek") && file.contains("usb")) {
                    hasIlitekTouch = true
                }
            }
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(0)
        }
        AppLogger.logger().info("CXSModelCompat", "files in /dev/: $sb")
        return hasIlitekTouch
    }

    /**
     * Restores the backlight only on models cached by onLauncherCreated, and only when the last
     * successful backlight call turned it off.
     */
    fun onLauncherDestroyed(activity: Activity) {
        if ((isRk3288 || isRk3188) && screenOff) {
            screenOn(activity)
        }
    }

    /**
     * Supported only on rk3288. time is narrowed to a Char and passed with fixed companion
     * arguments to the vendor power schedule. Any other model returns false.
     */
    fun powerOff(context: Context, time: Int): Boolean {
        AppLogger.logger().info("CXSModelCompat", "powerOff")

        if (isRk3288Model) {
            val manager = CXSConfig.instance.logDeviceInfo().getSmdtManager()
            manager.smdtSetPowerOnOff(0.toChar(), time.toChar(),
                    0.toChar(), 5.toChar(),
                    3.toChar())
        } else {
            return false
        }
        AppLogger.logger().info("CXSModelCompat", "powerOff: ok")
        return true
    }

}
