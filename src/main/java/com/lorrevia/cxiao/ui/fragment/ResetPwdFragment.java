/*
 * Drives a two-step password reset with the same layout in both steps. In the phone step,
 * requesting a code starts a 120-second countdown on the code button and stores the code returned
 * by the server. "Next" compares the typed code with that stored code locally, then opens another
 * instance of this fragment with the extras change_pwd, code and mobile. In change-password mode,
 * the two inputs become the new password and its confirmation, and submitting sends code, mobile
 * and password; a success returns to login. The shared countDownTimer is cancelled on a failed
 * request, on moving to the next step, and when the view is destroyed.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.VerificationResponse;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.ProcessLine;
import com.lorrevia.cxiao.ui.viewmodel.ResetPwdViewModel;
import com.lorrevia.cxiao.util.StorageUtil;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;

/**
 * 忘记密码
 */
@Binding(value = "rpf")
public class ResetPwdFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Selects the step: true means the inputs hold the new password twice and the right button
     * submits; false means phone number and code.
     */
    boolean changePwdMode;

    ViewGroup rootView;
    TextView titleView;
    TextView subtitleView;
    EditText phoneInput;
    EditText codeInput;
    TextView codeButton;
    ProcessLine progressLine;

    /**
     * Code taken from the server's response; it stays null until an OK response with a
     * verification arrives. It is compared in verifyAndNext and sent again by resetPassword.
     */
    String verificationCode;
    /**
     * Prefills the phone input when non-empty. verifyAndNext sets it, and the change-password
     * request uses it.
     */
    String mobile;
    CountDownTimer countDownTimer;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_reset_pwd;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window resizes when the soft keyboard opens, so the inputs and buttons are pushed up
        // rather than covered.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setWindowBackground(getResources().getDrawable(R.drawable.bg_content));

        if (changePwdMode) {
            getTitleBar().setBackVisible(true).setRightButton(getString(R.string.ok), this);
            // The progress line is full in the second step and half full in the first step.
            progressLine.setRatio(1.0f);
            phoneInput.setHint(getString(R.string.please_input_new_pwd));
            codeInput.setHint(getString(R.string.please_input_new_pwd_again));

            // Both inputs are switched to masked password text here, because the layout serves
            // both steps.
            phoneInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            codeButton.setVisibility(View.GONE);
        } else {
            getTitleBar().setBackVisible(true).setRightButton(getString(R.string.next_step), this);

            progressLine.setRatio(0.5f);
            ViewUtil.setThrottledClickListener(codeButton, this);

            if (!StringUtil.isEmpty(mobile)) {
                phoneInput.setText(mobile);
            }

            StorageUtil.limitPhoneInput(phoneInput);
            phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        titleView.setText(getString(R.string.string_changer));
        subtitleView.setText(getString(R.string.personal_pwd));

        ViewUtil.hideKeyboardOnTouch(rootView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.txt_get_verification == id) {
            final String mobile = phoneInput.getText().toString().trim();
            if (StringUtil.isEmpty(mobile)) {
                showShortToast(R.string.please_input_mobile);
                focusInput(phoneInput);
                return;
            }

            // The button is disabled and the countdown started before the request; the timer's
            // onFinish re-enables it.
            codeButton.setEnabled(false);
            startCountDown(codeButton);

            getViewModel(ResetPwdViewModel.class).requestResetCode(mobile)
                    .getResult().observe(this, new CXResponseObserver() {
                @Override
                public void onData(Object data) {
                    handleResponse((BaseResponse<VerificationResponse>) data);
                }

                public void handleResponse(BaseResponse<VerificationResponse> response) {
                    if (response != null) {
                        // Only an OK code stores the verification code. A non-OK code or a null
                        // response cancels the countdown, which restores the button at once, and
                        // shows a toast.
                        if (BaseResponse.OK.equals(response.getCode())) {
                            VerificationResponse rep = response.getBody();
                            if (rep != null && rep.getVerification() != null) {
                                ResetPwdFragment.this.verificationCode = rep.getVerification().getCode();
                            }
                        } else {
                            ResetPwdFragment.this.cancelCountDown();
                            ResetPwdFragment.this.showShortToast(response.getMsg());
                        }
                    } else {
                        ResetPwdFragment.this.cancelCountDown();
                        ResetPwdFragment.this.showShortToast(R.string.action_failed);
                    }
                }
            });
        } else if (R.id.title_bar_right_btn == id) {
            if (changePwdMode) {
                submitNewPassword();
            } else {
                verifyAndNext();
            }
        }
    }

    private void verifyAndNext() {
        String mobile = phoneInput.getText().toString().trim();
        if (StringUtil.isEmpty(mobile)) {
            showShortToast(R.string.please_input_mobile);
            focusInput(phoneInput);
            return;
        }

        String code = codeInput.getText().toString().trim();
        if (StringUtil.isEmpty(code)) {
            showShortToast(R.string.please_input_verification);
            return;
        }

        // The check happens on the device against the stored code. If no code has arrived yet,
        // verificationCode is null and any input is reported as wrong.
        if (!code.equals(verificationCode)) {
            showShortToast(R.string.verification_error);
            return;
        }

        // The countdown is stopped before this step is left, so the timer does not keep updating
        // the button.
        cancelCountDown();
        this.mobile = mobile;
        Intent next = RouteActivity.newIntent(getContext(), ResetPwdFragment.class);
        next.putExtra("change_pwd", true);
        next.putExtra("code", verificationCode);
        next.putExtra("mobile", this.mobile);
        RouteActivity.disableLoginCheck(next);
        RouteActivity.withIsolatedFinish(next);
        startActivity(next);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops the timer from writing to the button after the view is gone.
        cancelCountDown();
    }

    private void submitNewPassword() {
        final String pwd1 = phoneInput.getText().toString().trim();
        if (StringUtil.isEmpty(pwd1)) {
            showShortToast(R.string.please_input_new_pwd);
            return;
        }

        final String pwd2 = codeInput.getText().toString().trim();
        if (StringUtil.isEmpty(pwd2)) {
            showShortToast(R.string.please_input_new_pwd_again);
            return;
        }

        // Both values are trimmed before they are compared, so surrounding spaces are never part
        // of the password.
        if (!pwd1.equals(pwd2)) {
            showShortToast(R.string.new_pws_is_no_same);
            return;
        }

        getViewModel(ResetPwdViewModel.class).resetPassword(verificationCode, mobile, pwd1)
                .getResult().observe(this, new CXResponseObserver() {
            @Override
            public void onData(Object data) {
                handleResponse((BaseResponse) data);
            }

            public void handleResponse(BaseResponse response) {
                if (response != null && BaseResponse.OK.equals(response.getCode())) {
                    BaseActivity.backToLogin(ResetPwdFragment.this.requireActivity());
                } else {
                    // A non-empty server message is shown when present; a null response or a blank
                    // message falls back to action_failed.
                    ResetPwdFragment.this.showShortToast(response != null && !StringUtil.isEmpty(response.getMsg()) ?
                            response.getMsg() : ResetPwdFragment.this.getString(R.string.action_failed));
                }
            }
        });
    }

    private void focusInput(EditText input) {
        ViewUtil.showSoftKeyboard(input);
    }

    /**
     * cancel() alone never calls onFinish, so it is called by hand to re-enable the button and
     * restore its label. Nulling the field makes repeated calls do nothing.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    private void startCountDown(final TextView button) {
        // Runs 120,000 ms with a tick every 1,000 ms. The label shows the whole seconds left, so a
        // tick at 59,500 ms shows 59.
        countDownTimer = new CountDownTimer(120 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(getString(R.string.count_down,
                        millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(getString(R.string.string_click_get));
            }
        };

        countDownTimer.start();
    }

    @Override
    protected int getStatusBarStyle() {
        return 2;
    }
}
