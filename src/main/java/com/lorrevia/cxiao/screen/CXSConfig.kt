/*
 * Configures the screen app on top of CXiaoApp. It builds the dependency component, picks the
 * launch and settings intents, rescales activity resources, and adjusts toasts, loading views, the
 * user agent and crash handling. Lifecycle hooks reset the auto-logout timer, hide the keyboard
 * and send local broadcasts. initPushServices, startServices and logDeviceInfo all need
 * createAppComponent to build DaggerCXSAppComponent with PushRepositoryFactory, because they cast
 * the component and the push manager to those concrete types.
 */
package com.lorrevia.cxiao.screen

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.support.v4.content.LocalBroadcastManager
import android.view.Gravity
import android.widget.Toast
import com.tencent.smtt.sdk.QbSdk
import com.lorrevia.cxiao.CXiaoApp
import com.lorrevia.cxiao.di.AppComponent
import com.lorrevia.cxiao.di.AppModule
import com.lorrevia.cxiao.di.CXSAppComponent
import com.lorrevia.cxiao.di.DaggerCXSAppComponent
import com.lorrevia.cxiao.di.PushRepositoryFactory
import com.lorrevia.cxiao.model.http.LoggingInterceptor
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.screen.device.AutoLogoutTimer
import com.lorrevia.cxiao.screen.device.PushScreenRepository
import com.lorrevia.cxiao.screen.device.CrashRestartHandler
import com.lorrevia.cxiao.screen.device.ModelCompat
import com.lorrevia.cxiao.screen.device.ScreenRepository
import com.lorrevia.cxiao.screen.ui.CXSLauncherActivity
import com.lorrevia.cxiao.screen.ui.CXSMainActivity
import com.lorrevia.cxiao.screen.ui.ScreenCallback
import com.lorrevia.cxiao.screen.ui.view.FullscreenDialog
import com.lorrevia.cxiao.screen.ui.view.WaitDialog
import com.lorrevia.cxiao.ui.view.ProgressDialogView
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.ProcessUtil
import com.lorrevia.cxiao.util.ViewUtil
import com.lorrevia.cxsnative.CXSNative
import okhttp3.Interceptor

class CXSConfig(application: Application) : CXiaoApp(application) {
    private var cachedResources: Resources? = null
    private var cachedCompactResources: Resources? = null
    private var cachedWidth: Int = 0
    private var cachedCompactWidth: Int = 0

    companion object {

        /**
         * Assumes the base CXiaoApp instance is this delegate; if it is any other type, the cast
         * throws ClassCastException.
         */
        val instance: CXSConfig
            get() = CXiaoApp.getInstance() as CXSConfig
    }

    override fun init() {
        super.init()

        // The backlight thread starts only in the main process, and only on Rk3188 or other-model
        // devices.
        if (mainProcess) {
            if (ModelCompat.isRk3188Model || ModelCompat.isOtherModel) {
                CXSNative.startBacklightThread(mApplication)
            }
        }
    }

    override fun getActivityResources(activity: Activity, activityRes: Resources): Resources {
        // Resources are rebuilt when nothing is cached yet, or when the activity's reported width
        // differs from the width stored at the last build. Otherwise the same object is returned.
        if (cachedResources == null || activityRes.displayMetrics.widthPixels != cachedWidth) {
            val displayMetrics = mApplication.resources.displayMetrics
            val max = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels)

            val config = Configuration(activityRes.configuration)
            // scale the density so that the longer screen side counts as 1920px at 240dpi
            config.densityDpi = max * 240 / 1920
            // The density uses integer maths. For example, a 1280x800 display gives 1280*240/1920
            // = 160 dpi, and a 1024x600 display gives 128 dpi.
            cachedResources = Resources(activityRes.assets, activityRes.displayMetrics, config)
            cachedWidth = displayMetrics.widthPixels
        }

        return cachedResources!!
    }

    /**
     * Uses the same density scaling as getActivityResources, but keeps its own cache and width
     * field, so rebuilding one never replaces the other.
     */
    fun getCompactResources(activity: Activity, activityRes: Resources): Resources {
        if (cachedCompactResources == null || activityRes.displayMetrics.widthPixels != cachedCompactWidth) {
            val displayMetrics = mApplication.resources.displayMetrics
            val max = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels)

            val config = Configuration(activityRes.configuration)
            config.densityDpi = max * 240 / 1920
            cachedCompactResources = Resources(activityRes.assets, activityRes.displayMetrics, config)
            cachedCompactWidth = displayMetrics.widthPixels
        }

        return cachedCompactResources!!
    }

    protected override fun getChannelName(): String? {
        val clientId = ScreenRepository.getClientId(mApplication)
        AppLogger.logger().debug("CXSConfig", "clientId: " + clientId)
        return clientId
    }

    override fun onActivityAttached(activity: Activity) {
        // Each attached activity restarts its auto-logout countdown.
        AutoLogoutTimer.obtain(activity).resetTimer()
    }

    /**
     * Passing PushRepositoryFactory as the repository module is what makes the
     * PushScreenRepository cast in initPushServices hold.
     */
    protected override fun createAppComponent(): AppComponent {
        return DaggerCXSAppComponent.builder()
                .appModule(AppModule(mApplication))
                .repositoryModule(PushRepositoryFactory())
                .build()
    }

    override fun getStartIntent(context: Context): Intent {
        // SINGLE_TOP together with CLEAR_TOP reuses an existing launcher instance and finishes the
        // activities above it.
        return Intent(context, CXSLauncherActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    override fun getSettingsIntent(context: Context): Intent {
        return CXSMainActivity.createIntent(context, true)
    }

    override fun getSettingsIntentWith(context: Context, hideStatusBar: Boolean): Intent {
        return CXSMainActivity.createIntent(context, hideStatusBar)
    }

    override fun makeToast(context: Context, text: CharSequence?, duration: Int): Toast {
        val toast = super.makeToast(context, text, duration)
        toast.setGravity(Gravity.CENTER, 0, 0)
        return toast
    }

    override fun createHttpClient(): Interceptor? {
        return LoggingInterceptor()
    }

    override fun createLoadingView(context: Context): ProgressDialogView? {
        // Contexts that implement ScreenCallback get a WaitDialog; any other context gets a
        // FullscreenDialog.
        return if (context is ScreenCallback) {
            WaitDialog(context)
        } else {
            FullscreenDialog(context)
        }
    }

    /**
     * Starts the screen's content sync (PullRepository); later calls do nothing.
     */
    fun startServices() {
        logDeviceInfo().getDeviceRepository().pullRepository.start()
    }

    /**
     * Returns the app component cast to CXSAppComponent. The cast throws ClassCastException if
     * createAppComponent builds any other type.
     */
    fun logDeviceInfo(): CXSAppComponent {
        return appComponent as CXSAppComponent
    }

    override fun getCrashHandler(): Thread.UncaughtExceptionHandler? {
        // Supplies a restart handler only on recognised models and returns null on all other
        // models.
        return if (ModelCompat.isKnownModel) {
            CrashRestartHandler(mApplication, ProcessUtil.isMainProcess(mApplication))
        } else {
            null
        }
    }

    override fun initX5() {
        QbSdk.forceSysWebView()
    }

    protected override fun generateUserAgent(): String {
        val sb = StringBuilder(super.generateUserAgent())

        // On C3 models, ";osver=[version]" is appended to the base user agent; other models get
        // the base user agent unchanged.
        if (ModelCompat.isModelC3) {
            sb.append(";osver=[").append(DeviceHelper.getOsVersion()).append("]")
        }
        return sb.toString()
    }

    override fun onActivityDetached(activity: Activity) {
        super.onActivityDetached(activity)

        ViewUtil.hideKeyboardFromFocus(activity, activity.window.decorView)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)


        // Sent on every activity start. It goes through LocalBroadcastManager, so only receivers
        // in this process get it.
        LocalBroadcastManager.getInstance(mApplication).sendBroadcast(Intent("com.lorrevia.cxiao.screen.rel.action.MAIN_SHOWN_AT_FRONT"))
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)

        // Sent only when the stopped activity is the same object as both resumedActivity and
        // startedActivity; in every other case nothing is broadcast.
        if (activity == resumedActivity && activity == startedActivity) {
            LocalBroadcastManager.getInstance(mApplication).sendBroadcast(Intent("com.lorrevia.cxiao.screen.rel.action.MAIN_MOVED_TO_BACK"))
        }
    }

    protected override fun initPushServices() {
        super.initPushServices()

        val appComponent = appComponent
        (appComponent.repositoryProvider.pushManager as PushScreenRepository).scheduleConnect()
    }

    protected override fun setPushEnabled(enabled: Boolean) {
        // Only true reaches the base implementation, so push can be switched on here but never
        // switched off.
        if (!enabled) {
            return
        }
        super.setPushEnabled(enabled)
    }

    /**
     * Logging, crash reports, update checks and crash-report setup are all turned off for this
     * app.
     */
    override fun isLoggingEnabled(): Boolean {
        return false
    }

    override fun isCrashReportEnabled(): Boolean {
        return false
    }

    protected override fun shouldCheckUpdate(): Boolean {
        return false
    }

    protected override fun shouldInitCrashReport(): Boolean {
        return false
    }

    override fun getApiBaseUrl(): String {
        // A JVM system property can override the base URL; if it is not set, the built-in default
        // is used.
        return System.getProperty("cxiao.api.baseUrl", "https://api.example")
    }

    override fun getFileBaseUrl(): String {
        return System.getProperty("cxiao.file.baseUrl", "https://files.example")
    }

    override fun getDataVersion(): Int {
        return 6
    }
}
