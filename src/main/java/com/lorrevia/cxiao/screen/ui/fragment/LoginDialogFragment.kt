/*
 * Full-screen-style login dialog that collects a numeric account and a password and submits them
 * through CXSLoginViewModel. submitLogin checks both fields, and login guards against overlapping
 * requests with the loggingIn flag. handleLoginResult either completes the login and opens the
 * settings screen, or shows a message chosen by the response code. Every failure path, text input
 * and user interaction restarts the TimeoutWatcher, which is cancelled in onDestroyView.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import com.lorrevia.cxiao.arch.CXResponseObserver
import com.lorrevia.cxiao.arch.Resource
import com.lorrevia.cxiao.model.UserRepository.LoginState
import com.lorrevia.cxiao.model.entity.BaseResponse
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.TimeoutWatcher
import com.lorrevia.cxiao.screen.ui.base.BaseDialogFragment
import com.lorrevia.cxiao.screen.ui.view.CXSInputEventEditText
import com.lorrevia.cxiao.screen.ui.view.NavHidingDialog
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSLoginViewModel
import com.lorrevia.cxiao.util.ViewUtil
import kotlinx.android.synthetic.main.fragment_cxs_login.*
import kotterknife.bindView

class LoginDialogFragment : BaseDialogFragment(), View.OnClickListener, CXSInputEventEditText.InputListener {
    private val accountView: EditText by bindView(R.id.account)
    private val passwordView: EditText by bindView(R.id.password)
    /**
     * True from the moment a request starts until a failure path clears it; on success the dialog
     * is dismissed instead.
     */
    private var loggingIn = false
    private var inputHelper: TimeoutWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_login, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = NavHidingDialog(requireContext(), theme)
        d.setFullscreen(false)
        // Pans the window so the focused field stays above the keyboard, and asks for the keyboard
        // to be shown on open.
        d.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        d.window!!.setBackgroundDrawableResource(R.drawable.bg_cxs_login)
        // Touches outside do not close the dialog; only the close button does.
        d.setCanceledOnTouchOutside(false)
        return d
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Sets a numeric keyboard for the account field.
        accountView.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        // Both fields store this fragment, an InputListener, under R.id.tag_listener.
        accountView.setTag(R.id.tag_listener, this)
        passwordView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        passwordView.setTag(R.id.tag_listener, this)
        login
            .setOnClickListener(this)
        close.setOnClickListener(this)

        // The watcher is created with this fragment and restarted from resetIdleTimer.
        inputHelper = TimeoutWatcher(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.login -> {
                submitLogin()
            }

            R.id.close -> {
                dismissAllowingStateLoss()
            }
        }
    }

    // check account's & password
    // call #login
    private fun submitLogin() {
        val account = accountView.text.toString().trim()
        // Input is trimmed first, so a field holding only spaces counts as empty and gets focus
        // and the keyboard back.
        if (account.isEmpty()) {
            showShortToast(R.string.cxs_login_account_hint)
            accountView.requestFocusFromTouch()
            ViewUtil.showSoftKeyboard(accountView)
            return
        }

        val password = passwordView.text.toString().trim()
        if (password.isEmpty()) {
            showShortToast(R.string.cxs_login_password_hint)
            passwordView.requestFocusFromTouch()
            ViewUtil.showSoftKeyboard(passwordView)
            return
        }

        ViewUtil.hideKeyboardFromFocus(activity, view)
        login(account, password)
    }

    /**
     * The lock and the flag together make a second tap during a pending request return at once.
     */
    @Synchronized
    private fun login(account: String, password: String) {
        if (loggingIn) {
            return
        }
        loggingIn = true

        // The progress indicator is shown with false passed and is dismissed on every failure
        // path.
        showProgress(R.string.login_logining, false)
        val model = getViewModel(CXSLoginViewModel::class.java)
        val liveData = model.login(account, password)
        val responseLiveData = liveData.result
        responseLiveData.observe(this, object : CXResponseObserver<LoginState?>() {
            override fun onData(data: LoginState?) {
                onLoginResult(data)
            }

            fun onLoginResult(state: LoginState?) {
                if (state == null) {
                    showLoginError(null)
                    return
                }

                handleLoginResult(state)
            }

            // A failed request takes the generic-failure path as well, after the base observer's
            // own error handling.
            override fun handleError(response: Resource<LoginState?>) {
                super.handleError(response)
                showLoginError(null)
            }
        })
    }

    private fun handleLoginResult(state: LoginState) {
        // Status 1 is the only success path: it records the login, opens the settings intent and
        // closes the dialog.
        if (state.status == 1) {
            CXSConfig.instance.onLoggedIn()
            val intent = CXSConfig.instance.getSettingsIntent(requireActivity())
            startActivity(intent)
            dismissAllowingStateLoss()
            return
        }

        val resp = state.resp
        // A non-success state that carries no response falls back to the generic failure message.
        if (resp == null) {
            showLoginError(null)
            return
        }

        dismissProgress()
        loggingIn = false
        // Codes 4001 and 4002 share the invalid-account message and 4007 has its own message. Any
        // other code shows the server's message through showLoginError.
        when (resp.code) {
            "4002", "4001" -> {
                showLongToast(R.string.login_invalid_account_or_password)

                resetIdleTimer()
            }
            "4007" -> {
                showLongToast(R.string.login_account_forbidden)
                resetIdleTimer()
            }
            else -> {
                showLoginError(resp)
            }
        }
    }

    private fun showLoginError(resp: BaseResponse<*>?) {
        dismissProgress()

        resetIdleTimer()

        // A null response or a blank msg shows the generic login_failed string instead.
        val msg = if (resp == null || resp.msg.isNullOrBlank()) getString(R.string.login_failed) else resp.msg
        showLongToast(msg!!)

        loggingIn = false
    }

    override fun onInput(editText: CXSInputEventEditText) {
        resetIdleTimer()
    }

    private fun resetIdleTimer() {
        // Passes the reset on to the activity as a user interaction, then restarts this dialog's
        // own timer.
        requireActivity().onUserInteraction()
        inputHelper?.restartTimer()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        resetIdleTimer()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stops the timer when the view goes away, so the watcher does not fire after the dialog
        // is gone.
        inputHelper?.cancelTimer()
        inputHelper = null
    }
}
