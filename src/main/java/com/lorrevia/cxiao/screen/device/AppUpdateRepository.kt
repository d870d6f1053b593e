/*
 * Builds the network resources that check for new app or OS versions and picks the local files
 * that downloaded update packages are stored in. The two factory methods return
 * NetworkBoundResource instances that differ only in the remote call and the mapper that turns its
 * response into an AppVersion. In both, the request is subscribed on a background scheduler and
 * the mapping runs on a compute scheduler. The companion's APK paths use external storage when it
 * is mounted and fall back to the app cache directory, while OS update packages always go to the
 * cache directory.
 */
package com.lorrevia.cxiao.screen.device

import android.content.Context
import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.model.entity.AppVersion
import com.lorrevia.cxiao.model.convert.VersionMapper
import com.lorrevia.cxiao.screen.ota.OtaVersionChecker
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import java.io.File

/**
 * APP更新服务
 */
class AppUpdateRepository : BaseLogoutViewModel() {

    /**
     * Returns a new VersionSource instance on every call.
     */
    fun versionResource(): NetworkBoundResource<AppVersion> {
        return AppUpdateRepository.VersionSource()
    }

    fun projectVersionResource(): NetworkBoundResource<AppVersion> {
        return object : NetworkBoundResource<AppVersion>() {

            /**
             * Converts the response with OtaVersionChecker.OtaVersionMapper. VersionSource
             * uses VersionMapper.VersionCheckMapper.
             */
            override fun createRemoteSource(): io.reactivex.Observable<AppVersion> {
                // The `!!` throws NullPointerException if isUpdated is null, which happens before
                // any subscription is made.
                return service.getOtaApi().isUpdated!!.subscribeOn(schedulerProvider.backgroundScheduler()).observeOn(schedulerProvider.computeScheduler())
                        .map(OtaVersionChecker.OtaVersionMapper())
            }
        }
    }

    /**
     * 版本检测服务
     */
    class VersionSource internal constructor() : NetworkBoundResource<AppVersion>() {

        override fun createRemoteSource(): io.reactivex.Observable<AppVersion> {
            // VersionSource is a nested class, not an inner one, so it cannot use the enclosing
            // repository's members, and cacheRepository and remoteRepository are resolved outside
            // it.
            val services = this.cacheRepository

            return services.versionApi.checkVersion().subscribeOn(remoteRepository.backgroundScheduler()).observeOn(remoteRepository.computeScheduler()).map(
                    VersionMapper.VersionCheckMapper())
        }
    }

    companion object {

        /**
         * The path is worked out again on each call, so a caller that saves the File and one that
         * calls again later can get different locations if the mount state changes in between.
         */
        fun getAutoApkFile(context: Context): File {
            return if (DeviceHelper.isExternalStorageMounted()) {
                File(DeviceHelper.getExternalStorageDir(), "lorrevia_screen_release_auto.apk")
            } else File(context.cacheDir, "lorrevia_screen_release_auto.apk")
        }

        fun getSerialApkFile(context: Context): File {
            return if (DeviceHelper.isExternalStorageMounted()) {
                File(DeviceHelper.getExternalStorageDir(), "lorrevia_screen_release_serial.apk")
            } else File(context.cacheDir, "lorrevia_screen_release_serial.apk")
        }

        /**
         * Unlike the APK files, both OS update packages always live in the cache directory,
         * whatever the state of external storage.
         */
        fun getAutoOsUpdateFile(context: Context): File {
            return File(context.cacheDir, "os_update_pkg_auto")
        }

        fun getOsUpdateFile(context: Context): File {
            return File(context.cacheDir, "os_update_pkg")
        }

        fun getApkFile(context: Context): File {
            return if (DeviceHelper.isExternalStorageMounted()) {
                File(DeviceHelper.getExternalStorageDir(), "lorrevia_screen_release.apk")
            } else File(context.cacheDir, "lorrevia_screen_release.apk")
        }
    }
}
