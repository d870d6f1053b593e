/*
 * Base dialog fragment with the same injection, toast, view-model and progress-dialog helpers as
 * the plain base fragment, but without layout inflation, title bar or refresh listeners. onCreate
 * injects through the application component and then AutoHelper. showProgress builds one
 * ProgressDialogView lazily and reuses it until onDestroyView dismisses and drops it, and
 * onDestroy releases the injected factory and model. Toast calls are forwarded to the host, which
 * must be a BaseActivity.
 */
package com.lorrevia.cxiao.ui.base;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;
import com.lorrevia.cxiao.ui.view.ProgressDialogView;
import com.lorrevia.cxiao.util.ViewUtil;

public abstract class BaseProgressFragment extends AppCompatDialogFragment {
    protected SchedulerProvider model;

    protected Logger logger;

    protected ViewModelProvider.Factory viewModelFactory;

    private ProgressDialogView progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CXiaoApp.getInstance().getAppComponent().inject(this);
        AutoHelper.inject(this);
    }

    public void showShortToast(int resId) {
        // Dropped when the fragment is not added; otherwise the host is cast to BaseActivity,
        // which cancels any previous toast and shows the new one.
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) requireActivity()).showShortToast(resId);
    }

    public void showShortToast(CharSequence text) {
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) requireActivity()).showShortToast(text);
    }

    public void showLongToast(int resId) {
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) requireActivity()).showLongToast(resId);
    }

    public void showLongToast(CharSequence text) {
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) requireActivity()).showLongToast(text);
    }

    /**
     * The fragment's view; throws when it has none (yet).
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    public <T extends ViewModel> T getViewModel(Class<T> clazz) {
        return ViewModelProviders.of(this, viewModelFactory).get(clazz);
    }

    protected void onProgressDialogCreated(ProgressDialogView dialog) {
    }

    public void showProgress(int resId, boolean cancelable) {
        // A touch outside never cancels the dialog with this overload.
        showProgress(getString(resId), cancelable, false);
    }

    public void showProgress(CharSequence message, boolean cancelable, boolean canceledOnTouchOutside) {
        if (!isAdded()) {
            return;
        }
        // Created once per view; the listeners forward dismiss and cancel to the overridable
        // hooks, and onProgressDialogCreated runs only for this first build.
        if (progressDialog == null) {
            progressDialog = ViewUtil.createProgressDialog((Context) requireActivity());
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onProgressDismiss();
                }
            });

            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onProgressCancel();
                }
            });
            onProgressDialogCreated(progressDialog);
        }
        // Each call reapplies the message and cancel settings to the reused dialog.
        progressDialog.setMessage(message);
        if (!cancelable) {
            progressDialog.setCancelable(false);
        } else {
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing when no dialog exists or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void onProgressCancel() {
        // Do nothing, subclass can override this
    }

    protected void onProgressDismiss() {
        // Do nothing, subclass can override this
    }

    protected final String getFormattedString(int resId, int argResId) {
        // The second resource string fills the first one's format argument.
        return getString(resId, getString(argResId));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog was built with the activity as context, so it is closed and dropped along
        // with the view; the next showProgress creates a new one.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModelFactory = null;
        model = null;
    }
}
