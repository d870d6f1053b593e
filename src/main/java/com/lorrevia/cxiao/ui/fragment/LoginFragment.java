/*
 * Collects an account and password, checks them and logs in through LoginViewModel, then routes by
 * the returned status. The outcomes are a first-login setup screen, the screen from
 * getSettingsIntent, or a toast for rejected credentials. onActivityCreated restores the last used
 * account, focuses the password, and shows a dialog when a kick-offline message was saved. The
 * login button and the keyboard's done action both lead to the same validation method. A loggingIn
 * flag blocks a second request while one is pending, and each failure path clears it.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.model.LogoutProcess;
import com.lorrevia.cxiao.model.UserRepository;
import com.lorrevia.cxiao.model.prefs.PreferenceStore;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.UserSession;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.AlertDialogView;
import com.lorrevia.cxiao.ui.viewmodel.LoginViewModel;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;
import com.lorrevia.cxiao.util.color.ColorUtil;

@Binding("lg")
public class LoginFragment extends BaseFragment implements View.OnClickListener,
        TextView.OnEditorActionListener {

    ViewGroup rootLayout;

    EditText accountInput;

    EditText passwordInput;

    View loginButton;

    View resetPwdButton;

    Guideline guideline;

    private boolean loggingIn;

    private AlertDialogView kickDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_login;
    }

    @Override
    protected boolean setupStatusBar(View root, int statusHeight, int naviHeight) {
        // Moves the guideline to 12% of the parent height and requests a light status bar for the
        // activity.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        layoutParams.guidePercent = 0.12f;
        ColorUtil.setLightStatusBar(getActivity(), true);
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Called on each entry to the login screen, before any other setup.
        LogoutProcess.reset();
        ViewUtil.hideKeyboardOnTouch(rootLayout);

        // setRawInputType switches the keyboard to digits without installing a key listener, so
        // typed characters are not filtered.
        accountInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.setOnEditorActionListener(this);

        // Throttled listeners cut down rapid repeat taps, and doLogin's loggingIn flag still
        // guards against a second request.
        ViewUtil.setThrottledClickListener(loginButton, this);
        ViewUtil.setThrottledClickListener(resetPwdButton, this);
        // Only the first two edges get 10 dp of extra touch area; the other two stay at zero.
        ViewUtil.expandTouchArea(loginButton, ViewUtil.dpToPx(requireActivity(), 10.0f),
                ViewUtil.dpToPx(requireActivity(), 10.0f), 0, 0);

        final PreferenceStore preferenceStore = CXiaoApp.getInstance().getAppComponent().getPreferenceStore();
        String prevAccount = preferenceStore.getLastLoginAccount();
        if (!StringUtil.isEmpty(prevAccount)) {
            accountInput.setText(prevAccount);
            passwordInput.requestFocus();
            // 延迟弹出键盘
            passwordInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    ViewUtil.showSoftKeyboard(passwordInput);
                }
            }, 200);
        }

        String kickMsg = preferenceStore.getKickOfflineMessage();
        if (!StringUtil.isEmpty(kickMsg)) {
            // The stored value "1" selects the default kick-offline text; any other non-empty
            // value is shown as it is.
            if ("1".equals(kickMsg)) {
                kickMsg = getString(R.string.login_kick_offline_msg_default);
            }

            kickDialog = ViewUtil.createAlertDialog(requireActivity());
            kickDialog.clearContent();
            kickDialog.setTitle3(kickMsg);
            kickDialog.setIcon(-1);
            kickDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the stored message when OK is pressed stops the dialog from
                            // appearing the next time this screen opens. Closing the dialog any
                            // other way leaves the message saved.
                            CXiaoApp.getInstance().getAppComponent().getPreferenceStore().setKickOfflineMessage("");
                        }
                    });
            kickDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.login) {
            notifyRefreshListeners();

        } else if (viewId == R.id.reset_pwd) {
            Intent intent = RouteActivity.newIntent(getActivity(), ResetPwdFragment.class);
            // The reset screen is opened with the login check disabled, because the user has no
            // session yet at this point.
            RouteActivity.disableLoginCheck(intent);
            startActivity(intent);
        }
    }

    private void notifyRefreshListeners() {
        // Both fields are trimmed before the empty check. An input of only spaces therefore counts
        // as empty, and the trimmed values are what reach doLogin.
        final String account = accountInput.getText().toString().trim();
        if (StringUtil.isEmpty(account)) {
            showShortToast(R.string.login_account_hint);
            accountInput.requestFocus();
            ViewUtil.showSoftKeyboard(accountInput);
            return;
        }
        final String password = passwordInput.getText().toString().trim();
        if (StringUtil.isEmpty(password)) {
            showShortToast(R.string.login_password_hint);
            focusPasswordField();
            return;
        }
        // The keyboard is hidden only after both fields pass, just before the request starts.
        ViewUtil.hideKeyboardFromFocus(getActivity(), getView());
        doLogin(account, password);
    }

    private void focusPasswordField() {
        passwordInput.requestFocus();
        ViewUtil.showSoftKeyboard(passwordInput);
    }

    /**
     * synchronized together with loggingIn means a call made while a request is pending returns at
     * once. The flag is cleared only on failure paths, because success finishes the activity.
     */
    private synchronized void doLogin(final String account, final String password) {
        if (loggingIn) {
            return;
        }
        loggingIn = true;

        showProgress(R.string.login_logining, false);
        LoginViewModel viewModel = getViewModel(LoginViewModel.class);
        viewModel.login(account, password)
                .getResult()
                .observe(LoginFragment.this, new CXResponseObserver() {
                    @Override
                    public void onData(Object data) {
                        onLoginState((UserRepository.LoginState) data);
                    }

                    public void onLoginState(UserRepository.LoginState loginState) {
                        // A null state counts as a failure, the same as an error response.
                        if (loginState == null) {
                            onLoginFailure();

                        } else {
                            handleLoginResult(loginState);
                        }
                    }

                    @Override
                    public void handleError(Resource resource) {
                        // The base observer's failure toast is disabled below, so the toast the
                        // user sees comes from onLoginFailure after the base error handling.
                        super.handleError(resource);
                        onLoginFailure();
                    }
                }.disableFailureToast());
    }

    private void handleLoginResult(UserRepository.LoginState state) {
        final int status = state.getStatus();
        // Status 2 opens the head-image setup screen with the login check disabled and batch
        // finish set, then finishes this activity.
        if (status == 2) {
            // 首次登录
            Intent intent = RouteActivity.newIntent(getActivity(), FirstLoginMinePersonalHeadImgFragment.class);
            RouteActivity.disableLoginCheck(intent);
            RouteActivity.withBatchFinish(intent);
            startActivity(intent);
            finishActivity();

        } else if (status == 1) {
            // 正常登录
            App.setPushEnabled(true);
            startActivity(CXiaoApp.getInstance().getSettingsIntent(getActivity()));
            finishActivity();

        } else {
            // Any other status is decided by the response code. A missing response, or a code
            // outside 4001, 4002 and 4007, ends in the generic failure.
            BaseResponse<UserSession> resp = state.getResp();
            if (resp == null) {
                onLoginFailure();

            } else {
                // Progress and the flag are reset here directly, because these branches show their
                // own toast instead of onLoginFailure's generic one.
                dismissProgress();
                loggingIn = false;

                // 账号或密码错误
                final String code = resp.getCode();
                if ("4002".equals(code) || "4001".equals(code)) {
                    showLongToast(R.string.login_invalid_account_or_password);
                    focusPasswordField();
                    // Puts the cursor at the end of the kept password so the user can edit it.
                    passwordInput.setSelection(passwordInput.length());

                } else if ("4007".equals(code)) {
                    // 账号被禁用
                    showLongToast(R.string.login_account_forbidden);

                } else {
                    onLoginFailure();
                }
            }
        }
    }

    private void onLoginFailure() {
        dismissProgress();
        showLongToast(R.string.login_failed);
        loggingIn = false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v == passwordInput && actionId == EditorInfo.IME_ACTION_DONE) {
            // Uses raw lengths, so a field of only spaces passes here and is then rejected by the
            // trimmed check in notifyRefreshListeners.
            if (accountInput.length() > 0 && passwordInput.length() > 0) {
                notifyRefreshListeners();
            }
        }
        // Returns false, so the action is not marked as handled and the editor's default handling
        // still runs.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A showing dialog is dismissed and the reference dropped so that the dialog does not stay
        // on screen after this view is destroyed.
        if (kickDialog != null) {
            if (kickDialog.isShowing()) {
                kickDialog.dismiss();
            }
            kickDialog = null;
        }
    }
}
