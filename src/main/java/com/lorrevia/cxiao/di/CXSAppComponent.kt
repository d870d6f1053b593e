/*
 * Extends the app component with getters for repositories, screen settings, the video downloader
 * and SmdtManager. CXSConfig reaches these getters by casting its component to this type.
 */
package com.lorrevia.cxiao.di

import android.app.smdt.SmdtManager
import com.lorrevia.cxiao.screen.device.VideoDownloader
import com.lorrevia.cxiao.screen.settings.ScreenSettings

interface CXSAppComponent : AppComponent {
    fun getVersionRepository(): VersionRepository
    fun getDeviceRepository(): DeviceRepository
    fun getScreenSettings(): ScreenSettings
    fun getVideoDownloader(): VideoDownloader
    fun getSmdtManager(): SmdtManager
}
