/*
 * Runs on each alarm as an IntentService, so its work happens on a worker thread where blocking
 * calls are allowed. A run first re-arms the next alarm, then checks for a new version with up to
 * three attempts. It then downloads the APK to the save file with up to three attempts, turns the
 * screen on and installs it. Any failure logs and returns, leaving the alarm already set as the
 * next try.
 */
package com.lorrevia.cxiao.screen.system

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.lorrevia.cxiao.model.DownloadHelper
import com.lorrevia.cxiao.model.DownloadManager
import com.lorrevia.cxiao.model.VersionRepository
import com.lorrevia.cxiao.model.entity.AppVersion
import com.lorrevia.cxiao.model.convert.VersionMapper
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.device.AppUpdateRepository
import com.lorrevia.cxiao.screen.device.ModelCompat
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.DateFormatter

class CXSAppUpdateService : IntentService("AppUpdateService") {

    companion object UpdateScheduler {
        private const val TAG = "CXSAppUpdateService"

        fun scheduleUpdate(context: Context) {
            val calendar = DeviceHelper.getNextScanCalendar()
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Request code 0 and the same intent make this PendingIntent match earlier ones, so
            // the alarm replaces any earlier one and only one stays pending.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, PendingIntent.getService(context, 0,
                Intent(context, CXSAppUpdateService::class.java), PendingIntent.FLAG_UPDATE_CURRENT))
            AppLogger.logger().debug(TAG, "schedule at ${DateFormatter.formatDateMinute(calendar.time)}")
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        scheduleUpdate(this)
        AppLogger.logger().debug(TAG, "onHandleIntent")
        var version: AppVersion? = null
        // After each exception the thread sleeps 20 s and retries; if all three fail, version
        // stays null after about a minute of waiting.
        for (attempt in 1..3) {
            try {
                version = checkNewVersion()
            } catch (e: Exception) {
                AppLogger.logger().logError(TAG, "checkNew error", e)
                SystemClock.sleep(20000L)
                continue
            }
            break
        }

        val latest = version
        // DEFAULT_VERSION counts the same as failure: nothing to install.
        if (latest == null || latest == VersionRepository.DEFAULT_VERSION) {
            AppLogger.logger().debug(TAG, "no new version")
            return
        }

        // An exception and a null file both end the run before any download.
        val saveFile = try {
            AppUpdateRepository.getAutoApkFile(this)
        } catch (e: Exception) {
            AppLogger.logger().logError(TAG, "getApkSaveFileForService error", e)
            return
        } ?: run {
            AppLogger.logger().warn(TAG, "getApkSaveFileForService is null")
            return
        }

        val downloadUrl = VersionRepository.getDownloadUrl(latest)
        AppLogger.logger().debug(TAG, "download $downloadUrl to ${saveFile.path}")

        val request = DownloadManager.DownloadRequest().apply {
            this.url = downloadUrl
            this.filePath = saveFile.path
            this.totalLength = VersionRepository.getFileSize(latest)
        }

        // Only 1 counts as success. A non-1 result retries at once without sleeping, while an
        // exception sleeps 20 s and keeps the earlier result.
        var result = 0
        for (attempt in 1..3) {
            try {
                result = downloadApk(request)
            } catch (e: Exception) {
                AppLogger.logger().logError(TAG, "download error", e)
                SystemClock.sleep(20000L)
            }
            if (result == 1) break
        }

        if (result != 1) {
            AppLogger.logger().warn(TAG, "download failed")
            return
        }

        AppLogger.logger().debug(TAG, "install")
        ModelCompat.screenOn(this)
        ModelCompat.installApk(this, saveFile)
    }

    private fun checkNewVersion(): AppVersion {
        AppLogger.logger().debug(TAG, "checkNew")
        val versionService = CXSConfig.instance.appComponent.serviceProvider.versionApi
        val cacheStore = CXSConfig.instance.appComponent.schedulerProvider
        // blockingFirst makes the worker wait for the first mapped item and rethrows a stream
        // error, which the retry loop catches.
        return versionService.checkVersion()
            .subscribeOn(cacheStore.backgroundScheduler())
            .observeOn(cacheStore.uiScheduler())
            .map(VersionMapper.VersionCheckMapper())
            .blockingFirst()
    }

    private fun downloadApk(info: DownloadManager.DownloadRequest): Int {
        return DownloadHelper.download(this, info).blockingFirst()
    }
}
