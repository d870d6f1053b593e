/*
 * Application class that stores itself in a private companion field when it is constructed. It
 * hands app-wide behaviour to a CXSConfig delegate and supplies the provider content URI and the
 * application id. After the base onCreate it installs a CrashRestartHandler as the default
 * uncaught-exception handler, but only on models that ModelCompat recognises.
 */
package com.lorrevia.cxiao.screen

import android.net.Uri
import com.lorrevia.cxiao.App
import com.lorrevia.cxiao.CXiaoApp
import com.lorrevia.cxiao.screen.device.CrashRestartHandler
import com.lorrevia.cxiao.screen.device.ModelCompat
import com.lorrevia.cxiao.screen.provider.ProviderContract
import com.lorrevia.cxiao.util.ProcessUtil

class CXSApp : App() {
    init {
        instance = this
    }

    companion object {
        private var instance: CXSApp? = null
    }

    override fun createAppDelegate(): CXiaoApp {
        return CXSConfig(this)
    }

    protected override fun getContentUri(): Uri {
        return ProviderContract.CONTENT_URI
    }

    protected override fun getApplicationId(): String {
        return "com.lorrevia.cxiao.screen.rel"
    }

    override fun onCreate() {
        super.onCreate()

        if (ModelCompat.isKnownModel) {
            val crashHandler = CrashRestartHandler(this, ProcessUtil.isMainProcess(this))
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        }
    }
}
