/*
 * An IntentService that checks a version service for a newer build, downloads its APK with an MD5
 * value, and hands the file to the installer. Each run first re-arms its own alarm, so one outside
 * call to schedule starts a repeating cycle. All retry counters and results are local to a single
 * onHandleIntent call, which runs on the IntentService worker thread and may block there.
 */
package com.lorrevia.cxiao.screen.system

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.lorrevia.cxiao.c.CXSDownloadManagerCompat
import com.lorrevia.cxiao.c.DownloadTask
import com.lorrevia.cxiao.c.NONE
import com.lorrevia.cxiao.c.apkMd5
import com.lorrevia.cxiao.c.apkUrl
import com.lorrevia.cxiao.c.e.b.VersionResponseMapper
import com.lorrevia.cxiao.c.f.a.VersionInfo
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.b.ApkStorage
import com.lorrevia.cxiao.screen.c.ApkInstaller
import com.lorrevia.cxiao.util.AppLog
import com.lorrevia.cxiao.util.TimeFormatter
import java.io.File
import java.util.Calendar

class CXSVersionUpdateService : IntentService("VersionUpdateService") {

    companion object {
        // next run at 2:xx or 4:xx today, otherwise at 0:xx tomorrow
        fun schedule(context: Context) {
            val cal = Calendar.getInstance()
            val hour = cal.get(Calendar.HOUR_OF_DAY)
            if (hour < 2) {
                cal[Calendar.HOUR_OF_DAY] = 2
            } else if (hour < 4){
                cal[Calendar.HOUR_OF_DAY] = 4
            } else {
                cal[Calendar.HOUR_OF_DAY] = 0
                cal.add(Calendar.DAY_OF_MONTH, 1)
            }
            // Minute is a random 0 to 29 and second is fixed at 30; milliseconds keep the current
            // value.
            cal[Calendar.MINUTE] = (30 * Math.random()).toInt()
            cal[Calendar.SECOND] = 30
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this
            // service, so repeated calls leave one live alarm.
            am.set(
                AlarmManager.RTC_WAKEUP,
                cal.timeInMillis,
                PendingIntent.getService(
                    context, 0, Intent(
                        context,
                        CXSVersionUpdateService::class.java
                    ), PendingIntent.FLAG_CANCEL_CURRENT
                )
            )
            AppLog.get().i("CXSVersionUpdateService","schedule at ${TimeFormatter.format(cal.time)}")
        }
    }

    /**
     * Blocks until the first value emitted by the download stream; errors surface as exceptions to
     * the retry loop, and the caller treats 1 as success.
     */
    private fun download(
        downloadTaskBuilder: DownloadTask.Builder
    ): Int {
        return CXSDownloadManagerCompat.download(this, downloadTaskBuilder)
            .blockingFirst()
    }

    /**
     * Blocks for the first mapped response; any request or mapping error is thrown to the caller's
     * retry loop.
     */
    private fun checkVersion(): VersionInfo {
        AppLog.get().i("CXSVersionUpdateService", "checkNew")
        val versionService = CXSConfig.get().appComponent.httpServices.versionService
        val serverConfig = CXSConfig.get().appComponent.serverConfig
        return versionService.checkNew()
            .apikey(serverConfig.apiKey())
            .baseUrl(serverConfig.baseUrl())
            .map(VersionResponseMapper.Mapper())
            .blockingFirst()
    }

    override fun onHandleIntent(intent: Intent?) {
        // Scheduling comes before any work, so an early return or exception below still leaves the
        // next run armed.
        schedule(this)

        var versionInfo: VersionInfo? = null
        var trys = 0

        // The pre-increment gives attempts 1, 2 and 3. A failed attempt sleeps 20 seconds, even
        // after the third one, so three failures wait 60 seconds in total.
        while (++trys <= 3) {
            try {
                versionInfo = checkVersion()
                break
            } catch (e: Exception) {
                AppLog.get().e("CXSVersionUpdateService", "checkNew error", e)
                SystemClock.sleep(20 * 1000)
            }
        }

        // Null here means all three checks threw; NONE is the mapped reply for no newer version.
        if (versionInfo != null && versionInfo != NONE) {
            // found new version
            val apkFile: File?
            try {
                apkFile = ApkStorage.getApkSaveFileForService()
            } catch (e: Exception) {
                AppLog.get().e("CXSVersionUpdateService", "getApkSaveFileForService error", e)
                return
            }

            if (apkFile == null) {
                AppLog.get().w("CXSVersionUpdateService", "getApkSaveFileForService is null")
                return
            }

            val apkUrl = versionInfo.apkUrl()
            AppLog.get().i("CXSVersionUpdateService", "download $apkUrl to ${apkFile.path}")

            val downloadTaskBuilder = DownloadTask.Builder()
            downloadTaskBuilder.url(apkUrl)
            downloadTaskBuilder.savePath(apkFile.path)
            downloadTaskBuilder.md5(versionInfo.apkMd5())

            trys = 0
            // 1 means the download succeeded
            var downloadResult = 0
            // A non-1 result without an exception retries at once, with no sleep. If a later
            // attempt throws, downloadResult keeps the value from the previous attempt.
            while (++trys <= 3) {
                try {
                    downloadResult = download(downloadTaskBuilder)
                } catch (e: Exception) {
                    AppLog.get().e("CXSVersionUpdateService", "download error", e)
                    SystemClock.sleep(20 * 1000)
                }

                if (downloadResult == 1)
                    break
            }

            if (downloadResult != 1) {
                AppLog.get().w("CXSVersionUpdateService", "download failed")
                return
            }

            AppLog.get().i("CXSVersionUpdateService", "install")
            // Reached only after a download attempt returned 1.
            ApkInstaller.install(this, apkFile)
        } else {
            AppLog.get().i("CXSVersionUpdateService", "no new version")
        }
    }
}
