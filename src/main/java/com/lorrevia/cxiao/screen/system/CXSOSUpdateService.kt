/*
 * Runs one over-the-air system update pass each time the service receives an intent, on the
 * IntentService worker thread. It first sets the alarm for the next pass. It then asks the OTA API
 * for a new version, downloads the package into the auto-update file, copies it to the location
 * ModelCompat reports and hands it over for installation. The hand-over happens only when the
 * copy's MD5 matches the version's. A failed step ends the pass early, and the alarm already set
 * gives the next chance.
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
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.device.AppUpdateRepository
import com.lorrevia.cxiao.screen.device.ModelCompat
import com.lorrevia.cxiao.screen.api.model.VersionResp
import com.lorrevia.cxiao.screen.ota.OtaVersionChecker
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.screen.device2.FileMd5Utils
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.DateFormatter
import com.lorrevia.cxiao.util.FileUtil
import java.io.File

class CXSOSUpdateService : IntentService("OSUpdateService") {

    override fun onHandleIntent(intent: Intent?) {
        // Scheduled before anything else so the next pass is armed even when this one returns
        // early or throws.
        scheduleNextCheck(this)
        AppLogger.logger().debug(TAG, "onHandleIntent")

        // check new version
        var version: AppVersion? = null
        // Up to three attempts, with a 20-second pause after each exception; three failures take
        // about a minute and leave version null.
        for (i in 0 until 3) {
            try {
                version = checkNewVersion()
                break
            } catch (e: Exception) {
                AppLogger.logger().logError(TAG, "checkNew error", e)
                SystemClock.sleep(20 * 1000) // 20 seconds
            }
        }
        // A result equal to VersionRepository.DEFAULT_VERSION is treated the same as no result.
        if (version == null || version == VersionRepository.DEFAULT_VERSION) {
            AppLogger.logger().debug(TAG, "no new version")
            return
        }

        val osPkgFile: File
        try {
            osPkgFile = AppUpdateRepository.getAutoOsUpdateFile(this)
        } catch (e: Exception) {
            AppLogger.logger().logError(TAG, "getOSUpdatePkgFileForService error", e)
            return
        }

        val url = VersionRepository.getDownloadUrl(version)
        val destFile = osPkgFile.path
        AppLogger.logger().debug(TAG, "download $url to $destFile, version: ${version.childVersionNo}")

        val request = DownloadManager.DownloadRequest()
        request.url = url
        request.filePath = osPkgFile.path

        // 1 means the download succeeded
        var code = 0
        // Same three-attempt limit as the version check. code stays 0 when downloadPackage throws.
        // A result other than 1 without an exception retries at once, with no pause.
        for (i in 0 until 3) {
            try {
                code = downloadPackage(request)
            } catch (e: Exception) {
                AppLogger.logger().logError(TAG, "download error", e)
                SystemClock.sleep(20 * 1000)
            }
            if (code == 1) {
                break
            }
        }

        if (code != 1) {
            AppLogger.logger().warn(TAG, "download failed")
            return
        }
        AppLogger.logger().debug(TAG, "download ok")

        installPackage(request, version)
    }

    private fun installPackage(request: DownloadManager.DownloadRequest, version: AppVersion) {
        // The downloaded file is copied, not moved; a failed copy ends the pass before any MD5
        // check.
        val sysUpdateFile = ModelCompat.getUpdateFile()
        if (!FileUtil.copyFile(File(request.filePath), sysUpdateFile)) {
            AppLogger.logger().warn(TAG, "copy failed")
            return
        }

        if (sysUpdateFile != null) {
            val path: String? = sysUpdateFile.path
            if (path != null) {
                // 升级前比较 MD5
                val md5 = FileMd5Utils.computeFileMd5(path)
                val versionInfo = version as VersionResp.VersionInfo?
                if (md5 != null && md5 == versionInfo?.md5) {
                    AppLogger.logger().debug(TAG, "upgrade")
                    ModelCompat.sendSystemUpdate(applicationContext, sysUpdateFile)
                } else {
                    AppLogger.logger().warn(TAG, "MD5 dismatch, actual: $md5, expect: ${versionInfo?.md5}")
                }
            }
        }
    }

    /**
     * Blocks the worker thread until the OTA stream emits its first value, mapped by
     * OtaVersionMapper. A stream error or a null isUpdated surfaces here as an exception, which
     * the caller's retry loop catches.
     */
    private fun checkNewVersion(): AppVersion {
        AppLogger.logger().debug(TAG, "checkNew")
        val otaApi = CXSConfig.instance.logDeviceInfo().getVersionRepository().getOtaApi()
        val appComponent = CXSConfig.instance.appComponent
        val schedulers = appComponent.schedulerProvider
        return otaApi.isUpdated!!.subscribeOn(schedulers.backgroundScheduler()).observeOn(schedulers.uiScheduler())
                .map(OtaVersionChecker.OtaVersionMapper()).blockingFirst()
    }


    /**
     * Blocks until the download stream's first value; the caller counts only 1 as success.
     */
    private fun downloadPackage(request: DownloadManager.DownloadRequest): Int {
        return DownloadHelper.download(this, request).blockingFirst()
    }

    companion object {
        private const val TAG = "CXSOSUpdateService"

        /**
         * Only release builds schedule. The alarm restarts this service at the wall-clock time
         * from DeviceHelper.getNextScanCalendar(), waking the device if needed.
         */
        fun scheduleNextCheck(context: Context) {
            if (!DeviceHelper.isReleaseBuild()) {
                return
            }

            val next = DeviceHelper.getNextScanCalendar()
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // FLAG_CANCEL_CURRENT with request code 0 cancels the PendingIntent from any earlier
            // call, so only the latest alarm can start the service.
            am.set(AlarmManager.RTC_WAKEUP, next.timeInMillis,
                    PendingIntent.getService(context, 0,
                            Intent(context, CXSOSUpdateService::class.java),
                            PendingIntent.FLAG_CANCEL_CURRENT))
            AppLogger.logger().debug(TAG, "schedule at " + DateFormatter.formatDateMinute(next.time))
        }
    }
}
