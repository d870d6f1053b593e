/*
 * Supplies the screen-side bindings on top of AppModule2. The settings, the video downloader and
 * SmdtManager are built from the context that the component passes in. Two nested holder classes
 * add the device view model and repositories (ModelProviders) and the Retrofit service interfaces
 * (ServiceProviders). DaggerCXSAppComponent reaches all of these through factories that it wraps
 * in DoubleCheck, and it holds this object as both its AppModule2 and its AppModule.
 */
package com.lorrevia.cxiao.di

import android.app.Application
import android.app.smdt.SmdtManager
import android.content.Context
import com.lorrevia.cxiao.model.network.RetrofitProvider
import com.lorrevia.cxiao.screen.device.AppUpdateRepository
import com.lorrevia.cxiao.screen.device.LogoutViewModel
import com.lorrevia.cxiao.screen.device.PullRepository
import com.lorrevia.cxiao.screen.device.ScreenRepository
import com.lorrevia.cxiao.screen.device.VideoDownloader
import com.lorrevia.cxiao.screen.api.service.OtaApi
import com.lorrevia.cxiao.screen.api.service.PingApi
import com.lorrevia.cxiao.screen.api.service.ScreenApi
import com.lorrevia.cxiao.screen.settings.ScreenSettings

/**
 * The app module: AppModule2 (context, logger, APIs, repositories) plus the screen providers.
 */
class AppModule(application: Application) : AppModule2(application) {
    /**
     * A nested class, not an inner one, so the component builder creates it with a plain
     * constructor call and needs no AppModule instance; it holds no state.
     */
    class ModelProviders {
        fun provideLogoutViewModel(): LogoutViewModel {
            return LogoutViewModel()
        }

        fun provideAppUpdateRepository(): AppUpdateRepository {
            return AppUpdateRepository()
        }

        /**
         * The context is the application context binding that the component hands to
         * DeviceScreenRepositoryFactory.
         */
        fun provideScreenRepository(context: Context): ScreenRepository {
            return ScreenRepository(context)
        }

        fun providePullRepository(context: Context): PullRepository {
            return PullRepository(context)
        }
    }

    fun provideScreenSettings(context: Context): ScreenSettings {
        return ScreenSettings(context)
    }

    fun provideVideoDownloader(context: Context): VideoDownloader {
        return VideoDownloader(context)
    }

    /**
     * Each call takes the primary Retrofit and creates a new proxy for the interface; the
     * component's DoubleCheck keeps the first proxy for reuse.
     */
    class ServiceProviders {
        fun providePingApi(): PingApi {
            return RetrofitProvider.getPrimaryRetrofit().create(PingApi::class.java)
        }

        fun provideOtaApi(): OtaApi {
            return RetrofitProvider.getPrimaryRetrofit().create(OtaApi::class.java)
        }

        fun provideScreenApi(): ScreenApi {
            return RetrofitProvider.getPrimaryRetrofit().create(ScreenApi::class.java)
        }
    }

    fun provideSmdtManager(context: Context): SmdtManager {
        return SmdtManager.create(context)
    }
}
