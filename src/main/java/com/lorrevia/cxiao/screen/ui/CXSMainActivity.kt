/*
 * Main tab screen for the device. On creation it registers itself with AutoLogoutTimer and starts
 * the timer. A timeout runs setupFragments, which shows a progress dialog, requests the user's
 * setting flag and returns to login on data. On the first resume it shows the FastLogoutController
 * overlay, if overlays are allowed. The overlay's logout click opens CXSLogoutActivity. onDestroy
 * detaches the timer listener and tears down the overlay and dialogs.
 */
package com.lorrevia.cxiao.screen.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.lorrevia.cxiao.arch.CXResponseObserver
import com.lorrevia.cxiao.model.UserSession
import com.lorrevia.cxiao.screen.device.AutoLogoutTimer
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.view.FastLogoutController
import com.lorrevia.cxiao.ui.MainTabActivity
import com.lorrevia.cxiao.ui.base.BaseActivity
import com.lorrevia.cxiao.ui.view.AlertDialogView
import com.lorrevia.cxiao.ui.view.ProgressDialogView
import com.lorrevia.cxiao.ui.viewmodel.SettingsViewModel
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.ViewUtil

class CXSMainActivity : MainTabActivity(), AutoLogoutTimer.TimeoutListener, FastLogoutController.LogoutListener {

    private var dialog: AlertDialogView? = null
    private var progressDialog: ProgressDialogView? = null
    private var loggingOut: Boolean = false

    private var overlayView: FastLogoutController? = null
    private var firstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logger().debug(TAG, "onCreate")

        val timer = AutoLogoutTimer.obtain(this)
        timer.listener = this
        timer.start()
    }

    override fun onResume() {
        super.onResume()
        // The overlay is created at most once per activity instance; a denied permission is not
        // retried on later resumes.
        if (firstResume) {
            firstResume = false
            // From API 23 (M) drawing overlays needs a runtime grant. Below that the check is
            // skipped and the overlay is shown directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    !Settings.canDrawOverlays(this)) {
                showLongToast(R.string.cxs_permission_draw_overlay_denied)
            } else {
                overlayView = FastLogoutController(this, this)
                overlayView?.show()
            }
        }
    }

    override fun onTimeout() {
        AppLogger.logger().debug(TAG, "onAutoLogoutTimeout")
        // Skipped while the activity is finishing, so a late timeout starts no logout.
        if (!isFinishing) {
            ViewUtil.hideKeyboardFromFocus(this, window.decorView)
            setupFragments()
        }
    }

    @Synchronized
    private fun setupFragments() {
        // The lock and flag keep a second timeout from starting another request; only an error
        // clears the flag.
        if (loggingOut) {
            return
        }

        loggingOut = true

        progressDialog = ViewUtil.createProgressDialog(this)
        progressDialog?.dismissProgress()
        progressDialog?.setMessage2(R.string.cxs_main_being_logout)
        progressDialog?.show()

        val viewModel: SettingsViewModel = getViewModel(SettingsViewModel::class.java)
        viewModel.getSettingFlag(UserSession.getInstance().userId).result.observeForever(object : CXResponseObserver<Boolean>(){
            override fun onData(data: Boolean?) {
                // Any data value, including null or false, returns to login; unlike the logout
                // screen, finish is not called here.
                BaseActivity.backToLogin(this@CXSMainActivity)
            }

            override fun handleError(resource: com.lorrevia.cxiao.arch.Resource<Boolean>) {
                super.handleError(resource)
                progressDialog?.dismiss()
                loggingOut = false
            }
        })
    }

    /**
     * Empty on purpose in effect: the back key does nothing on this screen.
     */
    override fun onBackPressed() {
    }

    override fun onLogoutClicked() {
        val intent = Intent(this, CXSLogoutActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logger().debug(TAG, "onDestroy")

        // The listener is cleared only if it still points to this activity, so one set by another
        // owner is left alone.
        if (AutoLogoutTimer.obtain(this).listener === this) AutoLogoutTimer.obtain(this).listener = null

        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        progressDialog = null

        if (overlayView != null) {
            overlayView!!.destroy()
        }

        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = null
    }


    companion object {
        private val TAG = "CXSMainActivity"

        /**
         * CLEAR_TOP always removes activities above an existing instance. With nmRequest false,
         * SINGLE_TOP is added, so that instance gets onNewIntent. With nmRequest true, a
         * standard-mode instance is finished and recreated, which runs onCreate and restarts the
         * timer.
         */
        fun createIntent(context: Context, nmRequest: Boolean): Intent {
            val intent = Intent(context, CXSMainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (!nmRequest) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }

            return intent
        }
    }
}
