/*
 * Final first-login step, where the password is changed. The confirm button checks the three
 * fields and calls changePassword. On success it runs one follow-up request, the settings flag
 * when fromSettings is set or the password state otherwise, and any data from that request sends
 * the user back to login. The fromSettings flag also decides whether the progress line is hidden
 * or shown full.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.ui.base.BaseActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.ProcessLine;
import com.lorrevia.cxiao.ui.viewmodel.FirstLoginMinePersonalPwdViewModel;
import com.lorrevia.cxiao.ui.viewmodel.SettingsViewModel;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;

@Binding(value = "flmppf")
public class FirstLoginMinePersonalPwdFragment extends BaseFragment implements View.OnClickListener {

    TextView titleView;

    TextView subtitleView;

    EditText oldPwdInput;

    EditText newPwdInput;

    EditText confirmPwdInput;

    ProcessLine processLine;

    ViewGroup container;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_first_login_mine_personal_pwd;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Resize mode lets the window shrink above the keyboard so the lower inputs stay
        // reachable.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        getTitleBar().setBackVisible(true).setRightButton(getString(R.string.ok), this);

        titleView.setText(getString(R.string.login_first_mine));
        subtitleView.setText(getString(R.string.personal_pwd));

        processLine.setVisibility(fromSettings ? View.GONE : View.VISIBLE);
        // As the last step, the bar is shown full.
        processLine.setRatio(1f);

        ViewUtil.hideKeyboardOnTouch(container);
    }

    /**
     * Defaults to false, and nothing in this class sets it. It is read when the screen is created
     * and again after a successful change.
     */
    boolean fromSettings;

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (R.id.title_bar_right_btn == id) {
            // Inputs are trimmed, so whitespace-only counts as empty. Checks run old, new,
            // confirm, then equality, stopping at the first failure.
            final String oldPwd = oldPwdInput.getText().toString().trim();
            if(StringUtil.isEmpty(oldPwd)) {
                showShortToast(R.string.please_input_old_pwd_again);
                return;
            }


            final String newPwd = newPwdInput.getText().toString().trim();
            final String confirmPwd = confirmPwdInput.getText().toString().trim();

            if(StringUtil.isEmpty(newPwd)) {
                showShortToast(R.string.please_input_new_pwd);
                return;
            }

            if(StringUtil.isEmpty(confirmPwd)) {
                showShortToast(R.string.please_input_new_pwd_again);
                return;
            }

            if(!newPwd.equals(confirmPwd)) {
                showShortToast(R.string.new_pws_is_no_same);
                return;
            }

            showProgress(R.string.please_wait, false);
            FirstLoginMinePersonalPwdViewModel viewModel = getViewModel(FirstLoginMinePersonalPwdViewModel.class);
            // Both the new and confirm values are sent, and they are equal by this point.
            viewModel.changePassword(oldPwd, newPwd, confirmPwd)
                    .getResult()
                    .observe(this, new CXResponseObserver<BaseResponse>() {
                        @Override
                        public void onData(@Nullable BaseResponse response) {
                            // A null response only closes the progress dialog, with no toast.
                            if (response == null) {
                                dismissProgress();
                                return;
                            }

                            if (response.isOk()) {
                                // The follow-up result is not inspected: any data received leads
                                // back to login. The settings request uses the session token.
                                if(fromSettings) {
                                    getViewModel(SettingsViewModel.class).getSettingFlag(getSessionToken())
                                            .getResult()
                                            .observe(FirstLoginMinePersonalPwdFragment.this, new CXResponseObserver<Boolean>() {
                                                @Override
                                                public void onData(@Nullable Boolean succ) {
                                                    BaseActivity.backToLogin(requireActivity());
                                                }
                                            });
                                }
                                else{
                                    viewModel.fetchPwdState()
                                            .getResult()
                                            .observe(FirstLoginMinePersonalPwdFragment.this, new CXResponseObserver<BaseResponse>() {
                                                @Override
                                                public void onData(@Nullable BaseResponse response) {
                                                    BaseActivity.backToLogin(requireActivity());
                                                }
                                            });
                                }

                                showShortToast(getString(R.string.action_succeed));


                            } else {
                                // Shows the server message, or the generic failure text when that
                                // message is empty.
                                showShortToast(StringUtil.isEmpty(response.getMsg()) ? getString(R.string.action_failed) : response.getMsg());
                            }
                            dismissProgress();
                        }

                        @Override
                        public void handleError(@NonNull Resource<BaseResponse> resource) {
                            super.handleError(resource);
                            dismissProgress();
                        }
                    });
        }
    }

    @Override
    protected int getStatusBarStyle() {
        return 2;
    }
}
