/*
 * Runs a kiosk-style launcher screen. On API 23+ devices that ModelCompat does not recognise, the
 * lock-screen, card-swipe and network helpers are built only after startup permissions are
 * granted; otherwise they are built in onCreate, and the lifecycle methods then start and stop
 * them. A bind-info response supplies an app list indexed by type, which openPage uses to pick the
 * page fragment shown in a container over the style's home views. Card reads go first to an open
 * info dialog, then to the current page, and finally to a card login. NetworkMonitor info is
 * debounced through a Handler message into handleCardChange, which opens or closes pages and
 * records pendingCard. Idle timeouts and the 30-second isActive check dismiss a page unless
 * pendingCard holds it.
 */
package com.lorrevia.cxiao.screen.ui

import android.Manifest
import android.arch.lifecycle.Lifecycle
import android.annotation.TargetApi
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.lorrevia.cxiao.App
import com.lorrevia.cxiao.arch.CXResponseObserver
import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.arch.Resource
import com.lorrevia.cxiao.model.UserSession
import com.lorrevia.cxiao.model.UserRepository
import com.lorrevia.cxiao.model.VersionChecker
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.model.CodeItem
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.screen.device2.EthernetFixer
import com.lorrevia.cxiao.screen.device2.NetworkErrorViewCtrl
import com.lorrevia.cxiao.screen.device.AutoLogoutTimer
import com.lorrevia.cxiao.screen.device.BackgroundServices
import com.lorrevia.cxiao.screen.device.PushScreenRepository
import com.lorrevia.cxiao.screen.device.CardSwipeHelper
import com.lorrevia.cxiao.screen.device.LockScreenHelper
import com.lorrevia.cxiao.screen.device.ModelCompat
import com.lorrevia.cxiao.screen.model.NetworkMonitor
import com.lorrevia.cxiao.screen.api.model.ScreenApp
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.base.BaseActivity
import com.lorrevia.cxiao.screen.ui.fragment.AbstractPageFragment
import com.lorrevia.cxiao.screen.ui.fragment.CXSStudentEvaluationPageFragment
import com.lorrevia.cxiao.screen.ui.fragment.CardAttendanceFragment
import com.lorrevia.cxiao.screen.ui.fragment.ClassEvaluationFragment
import com.lorrevia.cxiao.screen.ui.fragment.CommendPageFragment
import com.lorrevia.cxiao.screen.ui.fragment.GroupActivityPageFragment
import com.lorrevia.cxiao.screen.ui.fragment.LoginDialogFragment
import com.lorrevia.cxiao.screen.ui.fragment.MoreInfoFragment
import com.lorrevia.cxiao.screen.ui.fragment.NotificationTabListFragment
import com.lorrevia.cxiao.screen.ui.fragment.SettingsPasswordDialogFragment
import com.lorrevia.cxiao.screen.ui.fragment.TabWebPageFragment
import com.lorrevia.cxiao.screen.ui.fragment.TeacherDemeanorPageFragment
import com.lorrevia.cxiao.screen.ui.fragment.TimeTablePageFragment
import com.lorrevia.cxiao.screen.ui.fragment.ViewCacheFragment
import com.lorrevia.cxiao.screen.ui.fragment.WeatherPageFragment
import com.lorrevia.cxiao.screen.ui.view.CXSInputEventEditText
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSBindInfoViewModel
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSLoginViewModel
import com.lorrevia.cxiao.ui.view.AlertDialogView
import com.lorrevia.cxiao.util.DensityUtil
import com.lorrevia.cxiao.util.CryptoUtil
import com.lorrevia.cxiao.util.StringUtil
import com.lorrevia.cxiao.util.ViewUtil
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.permission.PermissionHelper

/**
 * Acts as the Handler.Callback for mainHandler and as the callback target of the lock-screen,
 * card-swipe, network, error-view and timeout helpers it creates, so all their events converge on
 * the fields below.
 */
class CXSLauncherActivity : BaseActivity(), Handler.Callback, LockScreenHelper.LockScreenCallback,
    CardSwipeHelper.SwipeCallback, NetworkMonitor.Callback, NetworkErrorViewCtrl.Callback, TimeoutWatcher.TimeoutListener, ScreenCallback,
    ScreenEnabled, ScreenActive,
    CXSInputEventEditText.InputListener {
    /**
     * Read once when the activity is constructed; it gates the density-change reboot in
     * checkDisplayChanged.
     */
    private val isSecureModeEnabled = ModelCompat.isKnownModel
    /**
     * Set in onCreate from DeviceHelper; here it only adds a log line in onUserInteraction.
     */
    private var debugEnabled = false
    private var style: CXSLauncherStyle? = null

    /**
     * Becomes true once initServices has run by either startup path; onStartupReady checks it so
     * services are set up at most once, even if the grant callback fires again.
     */
    private var contentShown = false
    /**
     * Latched after a reboot is requested, so checkDisplayChanged triggers the reboot at most
     * once.
     */
    private var displayChanged = false
    /**
     * Density recorded in onCreate; a value of 0 disables the comparison in checkDisplayChanged.
     */
    private var initialDensity = 0

    private var pageContainer: FrameLayout? = null

    private var permissionDialog: AlertDialogView? = null

    /**
     * Last non-null bind-info response whatever its code, returned by getAppConfig.
     */
    private var appConfig: CodeItem? = null
    private var appList: ArrayList<ScreenApp>? = null
    /**
     * Type-to-app index rebuilt by processAppConfig. It is created lazily on the first typed item,
     * so it stays null until some config has a non-empty type.
     */
    private var appTypeCache: android.support.v4.util.ArrayMap<String, ScreenApp>? = null
    /**
     * Created on the first resume, not in onCreate; onStart runs before that first onResume, which
     * is why every use is null-checked.
     */
    private var powerManager: EthernetFixer? = null

    /**
     * Bound to this activity as its Callback; a message with what 1 carries a NetworkMonitor.Info
     * to handleCardChange.
     */
    private val mainHandler: Handler = Handler(this)
    /**
     * True between onStop and onStart; it makes isEnabled true and makes scheduleCardCheck ignore
     * events.
     */
    private var stopped: Boolean = false
    /**
     * These three stay null until initServices runs, which may wait for a permission grant, so
     * each lifecycle call on them is guarded.
     */
    private var screenManager: LockScreenHelper? = null
    private var sessionMonitor: CardSwipeHelper? = null
    private var networkMonitor: NetworkMonitor? = null
    private var launcherController: TimeoutWatcher? = null

    /**
     * Keeps the latest card login request so the next card read can call onReady on it.
     */
    private var loginLiveData: NetworkBoundResource<UserRepository.LoginState>? = null

    /**
     * Info the current page was opened for by handleCardChange; while it is set,
     * dismissCurrentPage refuses to close the page. closePage clears it.
     */
    private var pendingCard: NetworkMonitor.Info? = null
    /**
     * App type of the page last requested through openPage, or null after closePage;
     * shouldShowLock and handleCardChange compare against it.
     */
    private var currentAppType: String? = null

    /**
     * Chooses the startup path: on API 23+ devices not known to ModelCompat, services wait for the
     * permission grant in onStartupReady; otherwise they start here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logger().debug(TAG, "onCreate")
        debugEnabled = DeviceHelper.isInternalBuild()
        VersionChecker.checkAndSetVersion(this)

        style = CXSLauncherMetroStdStyle(this)
        if (style != null) {
            setContentView(style!!.layoutId)
            // only a bound reference to addObserver is created here, it is not invoked
            lifecycle::addObserver
        }

        pageContainer = findViewById(R.id.view_page)

        // Known models and pre-M devices skip runtime permission requests and initialize
        // immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ModelCompat.isKnownModel) {
            requestStartupPermissions()
        } else {
            contentShown = true
            initServices()
        }

        // Baseline for checkDisplayChanged; on a secure-mode model, a later positive density that
        // differs from it triggers a reboot.
        initialDensity = DensityUtil.getDensity(this)
        // The watcher reports to onTimeout; its timer is restarted whenever a page opens and on
        // each user input.
        launcherController = TimeoutWatcher(this)

    }

    /**
     * Posted 2 s after each resume and removed in onPause, so the status-bar style is reapplied
     * once the window has settled.
     */
    private val checkRunnable = Runnable {
        checkLauncherState()
    }

    private fun checkLauncherState() {
        // Dialogs and other windows bring the system bars back; the launcher hides them again.
        applyStatusBarStyle()
    }

    /**
     * Sets up the style's views, starts the bind-info observer, creates the three helpers and
     * starts shared services. It must run only once, which contentShown enforces. The helpers are
     * only created here; the lifecycle methods, or onStartupReady when those have already run,
     * enable them.
     */
    private fun initServices() {
        if (style != null) {
            style!!.setupViews()
        }

        // Network errors are disabled on this observer, so a failed request leaves the previous
        // appConfig and app list untouched.
        getViewModel(CXSBindInfoViewModel::class.java).getBindInfo().result.observe(this,
                object : CXResponseObserver<CodeItem>() {
                    override fun onData(data: CodeItem?) {
                        if (data == null) {
                            return
                        }
                        appConfig = data
                        // Only code "1" has its items applied. Any other code clears the index and
                        // the list; for example, a response with code "0" after a non-empty list
                        // sets appList to null and sends the change broadcast.
                        when (data.code) {
                            "1" -> {
                                processAppConfig(data)
                            }
                            else -> {
                                processAppConfig(null)
                            }
                        }
                    }
                }.disableNetworkError())

        screenManager = LockScreenHelper(applicationContext, this)
        sessionMonitor = CardSwipeHelper(applicationContext, this)
        networkMonitor = NetworkMonitor(applicationContext, this)

        CXSConfig.instance.startServices()
        CXSConfig.instance.logDeviceInfo().repositoryProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showOverlayPermissionDialog()
        }
    }

    /**
     * Returns early when the overlay permission is already held. Otherwise OK opens the system
     * overlay settings under request code 102, which onActivityResult checks; Cancel only closes
     * the dialog.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun showOverlayPermissionDialog() {
        if (Settings.canDrawOverlays(this)) {
            return
        }

        // Stored in the shared permissionDialog field, so onStartupReady and onDestroy also
        // dismiss this dialog if it is still showing.
        permissionDialog = ViewUtil.createAlertDialog(this)
        permissionDialog?.clearContent()
        permissionDialog?.setTitle2(R.string.cxs_permission_draw_overlay)
        permissionDialog?.setIcon(-1)
        permissionDialog?.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                intent.data = Uri.parse("package:$packageName")
                startActivityForResult(intent, 102)
            }
        })
        permissionDialog?.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), null)
        permissionDialog?.show()
    }

    /**
     * Rebuilds the type index from the config items, skipping items whose type is empty; for a
     * repeated type the last item wins. The full list, untyped items included, then goes to
     * updateAppList. Example: items typed A, "", A leave one index entry, A mapped to the third
     * item, while all three stay in the list.
     */
    private fun processAppConfig(config: CodeItem?) {
        appTypeCache?.clear()

        val apps = config?.items
        // A null config or an empty item list skips indexing and leaves the cleared index empty.
        if (apps == null || apps.isEmpty()) {
            updateAppList(apps)
            return
        }

        for (info in apps) {
            val type = info.type
            if (StringUtil.isEmpty(type)) {
                continue
            }
            if (appTypeCache == null) {
                appTypeCache = android.support.v4.util.ArrayMap(apps.size)
            }
            appTypeCache?.put(type, info)
        }

        updateAppList(apps)
    }

    /**
     * Sends APP_NAME_CHANGED through LocalBroadcastManager only on a real change. Nothing is sent
     * for empty to empty (null counts as empty) or for an equal new list; every other transition,
     * including non-empty to null, broadcasts.
     */
    private fun updateAppList(newList: ArrayList<ScreenApp>?) {
        val old = appList
        if ((old == null || old.isEmpty()) && (newList == null || newList.isEmpty())) {
            appList = newList
            return
        }
        // ArrayList equality compares elements, so a new list with equal ScreenApp elements counts
        // as unchanged.
        if (newList != null && newList == old) {
            appList = newList
            return
        }
        appList = newList
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.lorrevia.cxiao.screen.rel.action.APP_NAME_CHANGED"))
    }

    /**
     * Returns null before the first config arrives, or for types that had no indexed item.
     */
    override fun getItem(appType: String): ScreenApp? {
        return appTypeCache?.get(appType)
    }

    /**
     * Acts only on secure-mode models and at most once. If the current density differs from the
     * onCreate baseline and both are positive, it asks ModelCompat to reboot and returns true so
     * that onStart and onResume skip the rest of their work. Example: baseline 240 and now 320
     * gives a reboot and true; baseline 0 always gives false.
     */
    private fun checkDisplayChanged(): Boolean {
        if (isSecureModeEnabled && !displayChanged) {
            val density = DensityUtil.getDensity(this)
            if (density > 0 && initialDensity > 0 && density != initialDensity) {
                ModelCompat.reboot(this)
                displayChanged = true
                return true
            }
        }
        return false
    }

    /**
     * Re-arms the helpers that onStop shut down, unless a reboot has just been requested.
     */
    override fun onStart() {
        super.onStart()
        AppLogger.logger().debug(TAG, "onStart")

        stopped = false
        if (checkDisplayChanged()) {
            return
        }

        if (screenManager != null) {
            screenManager!!.enable()
        }

        // Only a session with a token and a non-blank session id is refreshed, along with the
        // user's additional data.
        val session = UserSession.getInstance()
        if (session.token != null && !session.sessionId.isNullOrBlank()) {
            CXSConfig.instance.refreshSession()
            val repositories = CXSConfig.instance.logDeviceInfo().repositoryProvider
            repositories.userRepository.refreshUserAdditional()
        }

        if (sessionMonitor != null) {
            sessionMonitor!!.onResume()
        }

        if (networkMonitor != null) {
            networkMonitor!!.start()
        }

        if (powerManager != null) {
            powerManager!!.rescheduleCheck()
        }

        // With the launcher in front, the auto-logout timer is stopped and push is turned off
        // through App; the push repository then connects only if it reports it should.
        AutoLogoutTimer.obtain(this).stop()
        App.setPushEnabled(false)
        val BaseComponent = CXSConfig.instance.appComponent
        val baseService = BaseComponent.repositoryProvider.pushManager
        val pushScreenRepository = baseService as PushScreenRepository
        if (pushScreenRepository.shouldConnect()) {
            pushScreenRepository.scheduleConnect()
        }

    }

    /**
     * Limits the one-time setup in onResume to the first resume.
     */
    private var resumedOnce = false

    override fun onResume() {
        super.onResume()
        AppLogger.logger().debug(TAG, "onResume")
        // One-time work deferred to the first resume: background services, the ModelCompat notice,
        // the EthernetFixer and the error-view controller.
        if (!resumedOnce) {
            resumedOnce = true
            BackgroundServices.startAll(this)
            ModelCompat.onLauncherCreated(this)
            powerManager = EthernetFixer(applicationContext)
            if (powerManager != null) {
                powerManager!!.start()
            }
            screenSaverController = NetworkErrorViewCtrl(this, this)
        }

        if (checkDisplayChanged()) {
            return
        }
        // The lock helper is paused while the launcher is resumed and resumed in onPause;
        // onStartupReady keeps the same pairing.
        if (screenManager != null) {
            screenManager!!.pause()
        }
        if (sessionMonitor != null) {
            sessionMonitor!!.startDetect()
        }
        if (networkMonitor != null) {
            networkMonitor!!.resume()
        }

        // Removing before posting leaves only one pending check, however many times the activity
        // resumes.
        mainHandler.removeCallbacks(checkRunnable)
        mainHandler.postDelayed(checkRunnable, 2000)
    }

    /**
     * Strips the support library's saved fragment state, so a recreated activity does not restore
     * old page fragments; pages come back only through openPage.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.let {
            it.remove("android:support:fragments")
            it.remove("android:support:next_request_index")
            it.remove("android:support:request_indicies")
            it.remove("android:support:request_fragment_who")
        }
    }

    /**
     * Mirrors onResume: the lock helper resumes, card detection and the network monitor pause, and
     * the pending status-bar check is cancelled.
     */
    override fun onPause() {
        super.onPause()
        AppLogger.logger().debug(TAG, "onPause")
        if (screenManager != null) {
            screenManager!!.resume()
        }

        if (sessionMonitor != null) {
            sessionMonitor!!.stopDetect()
        }
        if (networkMonitor != null) {
            networkMonitor!!.pause()
        }

        mainHandler.removeCallbacks(checkRunnable)
    }

    /**
     * Mirrors onStart and marks the activity stopped, which scheduleCardCheck and isEnabled read.
     */
    override fun onStop() {
        super.onStop()
        AppLogger.logger().debug(TAG, "onStop")
        stopped = true
        if (screenManager != null) {
            screenManager!!.disable()
        }
        if (sessionMonitor != null) {
            sessionMonitor!!.onPause()
        }
        if (networkMonitor != null) {
            networkMonitor!!.stop()
        }
        if (powerManager != null) {
            powerManager!!.pause()
        }
    }

    override fun showLoginDialog() {
        val fragment = LoginDialogFragment()
        fragment.show(supportFragmentManager, null)
    }

    /**
     * The "more_info" tag lets onCardRead find this dialog and offer it card ids first.
     */
    override fun showMoreInfo() {
        val dialog = MoreInfoFragment()
        dialog.show(supportFragmentManager, "more_info")
    }

    /**
     * The dialog receives the code under the "secure_code" argument.
     */
    override fun showSettingsPassword(secureCode: String) {
        val fragment = SettingsPasswordDialogFragment()
        val args = Bundle(1)
        args.putString("secure_code", secureCode)
        fragment.arguments = args
        fragment.show(supportFragmentManager, null)
    }

    /**
     * Maps appType to a page fragment. Listed types pick built-in pages; any other type opens a
     * web tab page only if its indexed app has showType "table" or "url", and otherwise nothing is
     * shown. currentAppType is set even when no fragment is chosen. Example: an unlisted type with
     * showType "url" opens TabWebPageFragment; an unlisted type missing from the index shows
     * nothing but is still recorded.
     */
    @Synchronized
    override fun openPage(appType: String, tag: String?, payload: Any?) {
        // Without a container, nothing is recorded.
        val container = pageContainer ?: return

        currentAppType = appType

        val fragment: AbstractPageFragment? = when (appType) {
            "2002",
            "2003" -> {
                GroupActivityPageFragment()
            }
            "2004" -> {
                NotificationTabListFragment()
            }
            "2005" -> {
                ClassEvaluationFragment()
            }
            "2006" -> {
                CXSStudentEvaluationPageFragment()
            }
            "2007" -> {
                TimeTablePageFragment()
            }
            "2013" -> {
                CommendPageFragment()
            }
            "2014",
            "2015",
            "2018" -> {
                TeacherDemeanorPageFragment()
            }
            "2017" -> {
                WeatherPageFragment()
            }
            "2009" -> {
                CardAttendanceFragment()
            }
            else -> {
                val appName = appTypeCache?.get(appType)
                val showType = appName?.showType
                if ("table" == showType || "url" == showType) {
                    TabWebPageFragment()
                } else null
            }
        }

        if (fragment != null) {
            fragment.appType = appType
            fragment.pageTag = tag
            fragment.payload = payload

            // commitAllowingStateLoss lets pages open from callbacks that can arrive after state
            // is saved, such as the delayed handler message.
            supportFragmentManager.beginTransaction().replace(
                    R.id.view_page, fragment).commitAllowingStateLoss()

            launcherController?.restartTimer()

            // Showing the page turns on header mode: isUsingHeaderMode and isEnabled now report
            // true, and the style's home views are hidden.
            container.visibility = View.VISIBLE
            screenSaverController?.scheduleHeader()
            style?.hideViews()
        }
    }

    /**
     * Clears the current type and pending card before the container check, so this state resets
     * even without a container. It then restores the home views and swaps in ViewCacheFragment
     * instead of removing the page.
     */
    @Synchronized
    override fun closePage() {
        currentAppType = null
        pendingCard = null

        val container = pageContainer ?: return

        style?.showViews()
        container.visibility = View.GONE

        supportFragmentManager.beginTransaction().replace(R.id.view_page,
                ViewCacheFragment()).commitAllowingStateLoss()
    }

    /**
     * Regaining focus, for example after a dialog closes, reapplies the status-bar style at once.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            checkLauncherState()
        }
    }

    /**
     * Runs when the startup permissions are granted. It dismisses any permission dialog, runs
     * initServices once, then replays the helper calls onStart and onResume would have made, in
     * the same order, according to the current lifecycle state.
     */
    private fun onStartupReady() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CXSConfig.instance.initEverything()
        }
        permissionDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        if (contentShown) {
            return
        }
        contentShown = true
        initServices()
        // The grant comes after onStart/onResume, which found no helpers yet: start them here.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            screenManager?.enable()
            sessionMonitor?.onResume()
            networkMonitor?.start()
        }
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            screenManager?.pause()
            sessionMonitor?.startDetect()
            networkMonitor?.resume()
        }
    }

    /**
     * Requests phone-state and storage permissions, plus REQUEST_INSTALL_PACKAGES on API 26+ while
     * installs are not yet allowed. A grant leads to onStartupReady; a denial shows a rationale
     * dialog that cannot be cancelled.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun requestStartupPermissions() {
        // The install permission is added only while it is not held, so after it is allowed in
        // settings the next request covers only the two runtime permissions.
        val permissions: Array<String> = if (Build.VERSION.SDK_INT >= 26 && !packageManager.canRequestPackageInstalls()) {
            arrayOf(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.REQUEST_INSTALL_PACKAGES)
        } else {
            arrayOf(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        PermissionHelper.requestPermissions(this, "", 8840,
                object : PermissionHelper.PermissionCallback {
                    override fun onPermissionsGranted(requestCode: Int, permissions: Array<String>) {
                        onStartupReady()
                    }

                    override fun onPermissionsDenied(requestCode: Int, deniedPermissions: Array<String>,
                                                     permanentlyDenied: Boolean) {
                        permissionDialog = ViewUtil.createAlertDialog(this@CXSLauncherActivity)
                        permissionDialog?.clearContent()
                        permissionDialog?.setTitle2(R.string.cxs_permission_rationale)
                        permissionDialog?.setCancelable(false)

                        val listener = object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                // When permanentlyDenied is true, OK requests again. Otherwise OK
                                // opens settings for the first denied permission still not
                                // granted: the install-sources screen for the install permission,
                                // the app details screen for any other. Only that first permission
                                // is handled per click.
                                if (permanentlyDenied) {
                                    requestStartupPermissions()
                                    dialog.dismiss()
                                } else {
                                    for (permission in deniedPermissions) {
                                        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                                            if (Manifest.permission.REQUEST_INSTALL_PACKAGES == permission) {
                                                openInstallSourceSettings()
                                                break
                                            }
                                            PermissionHelper.openAppSettings(this@CXSLauncherActivity)
                                            break
                                        }
                                    }
                                }
                            }
                        }

                        permissionDialog?.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), listener)
                        permissionDialog?.show()
                    }
                }, permissions)
    }

    /**
     * The result returns under request code 101, where onActivityResult repeats the request once
     * installs are allowed.
     */
    @TargetApi(26)
    private fun openInstallSourceSettings() {
        startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 101)
    }

    /**
     * Code 101 on API 26+ repeats the permission request when installs are now allowed, so the
     * grant path can reach onStartupReady. Code 102 shows a toast if the overlay permission is
     * still missing. Other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (101 == requestCode && Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            if (packageManager.canRequestPackageInstalls()) {
                requestStartupPermissions()
            }
        } else if (102 == requestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                showLongToast(R.string.cxs_permission_draw_overlay_denied)
            }
        }
    }

    /**
     * True while stopped or while a page is visible. Example: not stopped and container GONE gives
     * false.
     */
    override val isEnabled: Boolean
        get() {
            val container = pageContainer
            return stopped || container != null && container.visibility == View.VISIBLE
        }

    /**
     * Each touch or key event refreshes the idle baseline that isActive reads and restarts both
     * idle timers.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        if (debugEnabled) {
            Log.d(TAG, "onUserInteraction")
        }
        // Uses uptimeMillis to match the idle check in isActive.
        lastInteractionTime = SystemClock.uptimeMillis()
        resetIdleTimers()
        ModelCompat.onLauncherDestroyed(this)
    }

    /**
     * Resets the lock helper's idle tracking and the page timeout together.
     */
    private fun resetIdleTimers() {
        if (screenManager != null) {
            screenManager!!.onUserInteraction()
        }
        launcherController?.restartTimer()
    }

    /**
     * Typing in a CXSInputEventEditText counts as activity in the same way as a touch.
     */
    override fun onInput(editText: CXSInputEventEditText) {
        resetIdleTimers()
    }

    /**
     * Back is consumed without calling super, so the back key never finishes the launcher.
     */
    override fun onBackPressed() {
    }

    /**
     * The launcher runs without a logged-in user.
     */
    override fun requiresLogin(): Boolean
            = false

    /**
     * A watcher timeout closes the page, subject to the rules in dismissCurrentPage.
     */
    override fun onTimeout(controller: TimeoutWatcher) {
        dismissCurrentPage()
    }

    /**
     * Returns true only when at least 30000 ms of uptime have passed since the last interaction
     * and dismissCurrentPage actually closed a page. Example: last interaction at 100000 and now
     * 131000 gives 31000, so a dismissal is tried. Before any interaction the baseline is 0, so
     * the uptime itself is compared.
     */
    override val isActive: Boolean get() {
        if (SystemClock.uptimeMillis() - lastInteractionTime >= 30000) {
            return dismissCurrentPage()
        }
        return false
    }

    override fun getAppConfig(): CodeItem? {
        return appConfig
    }

    /**
     * Header mode means a page container is currently visible.
     */
    override fun isUsingHeaderMode(): Boolean {
        val container = pageContainer
        return container != null && container.visibility == View.VISIBLE
    }

    private fun dismissCurrentPage(): Boolean {
        // A page opened for a pending card is never dismissed by timeouts. Returns true only when
        // closePage() ran.
        if (pendingCard != null) {
            return false
        }

        val container = pageContainer
        if (container == null || container.visibility != View.VISIBLE) {
            return false
        }

        // A page that is not a Condition, or is not added, closes unconditionally; a Condition
        // page closes only when check() returns true.
        val page = supportFragmentManager.findFragmentById(container.id)
        if (page !is Condition || !page.isAdded || page.check()) {
            closePage()
            return true
        }
        return false
    }

    /**
     * Calls onReady on the previous login request, then offers the card to the More Info dialog,
     * then to the current page if it is a StringPredicate. The first consumer that returns true
     * ends the chain; only otherwise is the card used to log in.
     */
    override fun onCardRead(cardId: String, cardIdHex: String) {
        resetIdleTimers()
        if (loginLiveData != null) {
            loginLiveData!!.onReady()
        }

        val infoDialog = supportFragmentManager.findFragmentByTag("more_info") as MoreInfoFragment?
        if (infoDialog != null && infoDialog.isAdded && infoDialog.showCardId(cardId, cardIdHex)) {
            return
        }

        val container = pageContainer
        if (container != null) {
            val page = supportFragmentManager.findFragmentById(container.id)
            if (page is StringPredicate && page.accept(cardId)) {
                return
            }
        }

        loginWithCard(cardId)
    }

    /**
     * Signs the card id with HMAC-SHA1 and sends the id with the hex signature; a null signature
     * aborts without a message. Each call replaces loginLiveData and adds a new observer.
     */
    private fun loginWithCard(cardId: String) {
        val sigBytes = CryptoUtil.hmacSha1("YOUR_HMAC_KEY", cardId)
        if (sigBytes == null) {
            return
        }
        val loginViewModel = getViewModel(CXSLoginViewModel::class.java)
        loginLiveData = loginViewModel.loginWithCard(cardId, CryptoUtil.toHex(sigBytes))
        val loginResult = loginLiveData?.result
        loginResult?.observe(this, object : CXResponseObserver<UserRepository.LoginState>() {
            override fun onData(data: UserRepository.LoginState?) {
                if (data == null) {
                    showLoginFailed()
                    return
                }
                processLoginResult(data)
            }

            // An error shows the failure toast after the default error handling.
            override fun handleError(response: Resource<UserRepository.LoginState>) {
                super.handleError(response)
                showLoginFailed()
            }
        })
    }

    /**
     * Status 1 means success: the session is refreshed, CXSConfig is notified, and the settings
     * activity opens. Otherwise the response code picks the message: 4001, 4002 or 10 means card
     * not bound, 4007 means forbidden, and any other code or a missing response gives the generic
     * failure.
     */
    private fun processLoginResult(data: UserRepository.LoginState) {
        if (data.status == 1) {
            CXSConfig.instance.refreshSession()
            CXSConfig.instance.onLoggedIn()
            startActivity(CXSConfig.instance.getSettingsIntent(this))
            return
        }

        val response = data.resp
        if (response == null) {
            showLoginFailed()
            return
        }

        val code = response.code
        if ("4002" == code || "4001" == code || "10" == code) {
            showLongToast(R.string.cxs_card_not_bound)
        } else if ("4007" == code) {
            showLongToast(R.string.login_account_forbidden)
        } else {
            showLoginFailed()
        }
    }

    private fun showLoginFailed() {
        showLongToast(R.string.login_failed)
    }

    /**
     * Ignored while a user token exists or the activity is stopped. Non-null info passes only when
     * the lock helper reports an idle timeout or is absent; null info always passes. Replacing
     * message 1 collapses bursts within 500 ms to the last info.
     */
    override fun scheduleCardCheck(data: NetworkMonitor.Info?) {
        val session = UserSession.getInstance()
        if (session.token != null || stopped) {
            return
        }

        if (data != null && screenManager != null && !screenManager!!.isIdleTimeout()) {
            return
        }

        mainHandler.removeMessages(1)
        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(1, data), 500)
    }

    /**
     * When idle, also schedules the error controller's dialog. Any current network info suppresses
     * the lock; otherwise an idle lock happens only with no page open, and a non-idle call always
     * locks. Example: idle, no info and currentAppType set gives false.
     */
    override fun shouldShowLock(idle: Boolean): Boolean {
        if (idle) {
            screenSaverController?.scheduleDialog()
        }
        if (networkMonitor?.currentInfo != null) {
            return false
        }
        if (idle) {
            return currentAppType == null
        }
        return true
    }

    /**
     * Once finishing, messages are ignored and false is returned.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (isFinishing) {
            return false
        }
        if (msg.what == 1) {
            val info = msg.obj as NetworkMonitor.Info?
            handleCardChange(info)
        }
        return true
    }

    /**
     * Decides the page transition from the previous info to the new one. The same info, the same
     * app type, or a type already on screen is only recorded. Info gone while a previous one
     * exists closes the page. New info opens its page only when no page is open or the open page
     * came from a card. Example: last null, currentAppType "2004", new type "2007" changes nothing
     * and leaves pendingCard null.
     */
    private fun handleCardChange(info: NetworkMonitor.Info?) {
        val last = pendingCard
        if (info == last || info?.getAppType() == last?.getAppType() || currentAppType == info?.getAppType()) {
            pendingCard = info
            return
        }

        if (info == null && last != null) {
            closePage()
            return
        }

        if (info != null && (currentAppType == null || last != null)) {
            closePage()
            screenManager?.unlock()
            // closePage() clears pendingCard, so it must be set after closePage() and before openPage,
            // or the new card is lost.
            pendingCard = info
            openPage(info.getAppType(), null, info.getPayload())
        }
    }

    /**
     * Releases the style and helpers, dismisses any dialog, clears the index, stops the
     * EthernetFixer, cancels the timer, and drops every handler callback and message, so no
     * delayed check or card message runs after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logger().debug(TAG, "onDestroy")
        style?.apply { release() }
        screenManager?.release()
        sessionMonitor?.destroy()
        networkMonitor?.release()

        permissionDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        appTypeCache?.clear()
        powerManager?.stop()
        ModelCompat.onLauncherDestroyed(this)

        screenSaverController?.destroy()
        launcherController?.cancelTimer()

        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Uptime of the last interaction; 0 until the first one.
     */
    private var lastInteractionTime: Long = 0
    /**
     * Created on the first resume; every use is null-safe until then.
     */
    private var screenSaverController: NetworkErrorViewCtrl? = null

    companion object {
        private const val TAG = "CXSLauncherActivity"
    }
}
