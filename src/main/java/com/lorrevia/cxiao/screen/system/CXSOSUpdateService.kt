package com.lorrevia.cxiao.screen.system

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.lorrevia.cxiao.model.CXSDownloadManagerCompat
import com.lorrevia.cxiao.model.DownloadManager
import com.lorrevia.cxiao.model.VersionRepository
import com.lorrevia.cxiao.model.entity.AppVersion
import com.lorrevia.cxiao.screen.config.CXSConfig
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

    override fun onHandleIntent(intent: Intent) {
        scheduleNextCheck(this)
        AppLogger.get().d(TAG, "onHandleIntent")

        // check new version
        var version: AppVersion? = null
        for (i in 0 until 3) {
            try {
                version = checkNewVersion()
                break
            } catch (e: Exception) {
                AppLogger.get().e(TAG, "checkNew error", e)
                SystemClock.sleep(20 * 1000) // 20 seconds
            }
        }
        if (version == null || version == VersionRepository.DEFAULT_VERSION) {
            AppLogger.get().d(TAG, "no new version")
            return
        }

        val osPkgFile: File
        try {
            osPkgFile = AppUpdateRepository.getOSUpdatePkgFileForService(this)
        } catch (e: Exception) {
            AppLogger.get().e(TAG, "getOSUpdatePkgFileForService error", e)
            return
        }

        val url = VersionRepository.getDownloadUrl(version)
        val destFile = osPkgFile.path
        AppLogger.get().d(TAG, "download $url to $destFile, version: ${version.childVersionNo}")

        val request = DownloadManager.DownloadRequest()
        request.url = url
        request.filePath = osPkgFile.path

        // 1 means the download succeeded
        var code = 0
        for (i in 0 until 3) {
            try {
                code = downloadPackage(request)
            } catch (e: Exception) {
                AppLogger.get().e(TAG, "download error", e)
                SystemClock.sleep(20 * 1000)
            }
            if (code == 1) {
                break
            }
        }

        if (code != 1) {
            AppLogger.get().w(TAG, "download failed")
            return
        }
        AppLogger.get().d(TAG, "download ok")

        installPackage(request, version)
    }

    private fun installPackage(request: DownloadManager.DownloadRequest, version: AppVersion) {
        val sysUpdateFile = ModelCompat.getUpdateFile()
        if (!FileUtil.copyFile(File(request.filePath), sysUpdateFile)) {
            AppLogger.get().w(TAG, "copy failed")
            return
        }

        if (sysUpdateFile != null) {
            val path: String? = sysUpdateFile.path
            if (path != null) {
                // 升级前比较 MD5
                val md5 = FileMd5Utils.computeFileMd5(path)
                val versionInfo = version as VersionResp.VersionInfo?
                if (md5 != null && md5 == versionInfo?.md5) {
                    AppLogger.get().d(TAG, "upgrade")
                    ModelCompat.sendSystemUpdate(applicationContext, sysUpdateFile)
                } else {
                    AppLogger.get().w(TAG, "MD5 dismatch, actual: $md5, expect: ${versionInfo?.md5}")
                }
            }
        }
    }

    private fun checkNewVersion(): AppVersion {
        AppLogger.get().d(TAG, "checkNew")
        val otaApi = CXSConfig.get().screenComponent().apiManager().versionService()
        val appComponent = CXSConfig.get().appComponent
        val schedulers = appComponent.cacheStore
        return otaApi.checkOTA().b(schedulers.backgroundScheduler()).a(schedulers.uiScheduler())
                .b(OtaVersionChecker.OtaVersionMapper()).blockingFirst()
    }


    private fun downloadPackage(request: DownloadManager.DownloadRequest): Int {
        return CXSDownloadManagerCompat.download2(this, request).blockingFirst()
    }

    companion object {
        private const val TAG = "CXSOSUpdateService"

        fun scheduleNextCheck(context: Context) {
            if (!DeviceHelper.isReleaseBuild()) {
                return
            }

            val next = DeviceHelper.nextScanCalendar
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            am.set(AlarmManager.RTC_WAKEUP, next.timeInMillis,
                    PendingIntent.getService(context, 0,
                            Intent(context, CXSOSUpdateService::class.java),
                            PendingIntent.FLAG_CANCEL_CURRENT))
            AppLogger.get().d(TAG, "schedule at " + DateFormatter.formatDateMinute(next.time))
        }
    }
}
