/*
 * Logout confirmation screen. A dialog opens at once. Cancelling it or pressing cancel finishes
 * the activity. Confirming shows a progress dialog and requests the user's setting flag through
 * SettingsViewModel. Any data result returns to login and finishes the activity. An error
 * dismisses the progress dialog and allows another attempt.
 */
package com.lorrevia.cxiao.screen.ui

import android.content.DialogInterface
import android.os.Bundle
import com.lorrevia.cxiao.App
import com.lorrevia.cxiao.arch.CXResponseObserver
import com.lorrevia.cxiao.model.UserSession
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.base.BaseActivity
import com.lorrevia.cxiao.ui.view.AlertDialogView
import com.lorrevia.cxiao.ui.view.ProgressDialogView
import com.lorrevia.cxiao.ui.viewmodel.SettingsViewModel
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.ViewUtil

class CXSLogoutActivity : BaseActivity(), DialogInterface.OnClickListener {

    private var confirmDialog: AlertDialogView? = null
    private var progressDialog: ProgressDialogView? = null
    private var loggingOut: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logger().debug(TAG, "onCreate")

        confirmDialog = ViewUtil.createAlertDialog(this)
        val dialog = confirmDialog!!
        dialog.setTitle2(R.string.settings_logout_confirm)
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), this)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), this)
        dialog.setIcon(-1)
        // Closing the dialog with back or an outside tap finishes the activity, so it never stays
        // open without a dialog.
        dialog.setOnCancelListener { finish() }
        dialog.show()

        // Touches land in the dialog's own window rather than this activity, so interaction is
        // reported by hand here and on every click.
        onUserInteraction()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        onUserInteraction()

        when(which) {
            DialogInterface.BUTTON_NEGATIVE -> {
                finish()
            }
            DialogInterface.BUTTON_POSITIVE -> {
                logout()
            }
        }
    }

    /**
     * The lock and loggingOut together drop repeated confirm taps while a request is in flight.
     * The flag is cleared only on error. When App.isLogoutDisabled() is true, the screen just
     * closes.
     */
    @Synchronized
    private fun logout() {
        if (loggingOut) {
            return
        }
        if (App.isLogoutDisabled()) {
            finish()
            return
        }

        loggingOut = true

        progressDialog = ViewUtil.createProgressDialog(this)
        progressDialog?.dismissProgress()
        progressDialog?.setMessage2(R.string.cxs_main_being_logout)
        progressDialog?.show()

        val viewModel: SettingsViewModel = getViewModel(SettingsViewModel::class.java)
        // observeForever keeps delivering regardless of this activity's lifecycle state. onData
        // returns to login for any value, including null or false.
        viewModel.getSettingFlag(UserSession.getInstance().userId).result.observeForever(object : CXResponseObserver<Boolean>(){
            override fun onData(data: Boolean?) {
                com.lorrevia.cxiao.ui.base.BaseActivity.backToLogin(this@CXSLogoutActivity)
                finish()
            }

            override fun handleError(resource: com.lorrevia.cxiao.arch.Resource<Boolean>) {
                super.handleError(resource)
                progressDialog?.dismiss()
                loggingOut = false
            }
        })
    }

    /**
     * Every exit path (cancel, negative button, success or disabled logout) runs through here, so
     * none of them plays a closing animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Dialogs still showing are dismissed so their windows don't outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logger().debug(TAG, "onDestroy")

        if (confirmDialog != null && confirmDialog!!.isShowing) {
            confirmDialog!!.dismiss()
        }
        confirmDialog = null

        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        progressDialog = null
    }

    companion object {
        private val TAG = "CXSLogoutActivity"

    }

}
