/*
 * Base support fragment that injects services, inflates its layout, fits the status bar and offers
 * toasts, a progress dialog, view models and session data to subclasses. The final onCreateView
 * hands off to createContentView, which inflates getLayoutResId, binds views and applies the
 * status-bar inset. The progress dialog and title bar are cached per view and dropped in
 * onDestroyView. Refresh listeners fire when the fragment becomes visible to the user and are
 * cleared in onDestroy. The toast helpers require a BaseActivity host.
 */
package com.lorrevia.cxiao.ui.base;

import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;
import com.lorrevia.cxiao.ui.view.DialogBuilder;
import com.lorrevia.cxiao.ui.view.ProgressDialogView;
import com.lorrevia.cxiao.ui.view.TitleBar;
import com.lorrevia.cxiao.util.ViewUtil;
import com.lorrevia.cxiao.util.statusbar.TranslucentStatusUtil;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {
    protected SchedulerProvider model;

    protected Logger logger;

    protected ViewModelProvider.Factory viewModelFactory;

    private TitleBar titleBar;
    private ProgressDialogView progressDialog;
    /**
     * Notified each time the user visible hint turns from false to true; the list is created on
     * the first add.
     */
    private ArrayList<BaseFragment.RefreshListener> refreshListeners;

    public interface RefreshListener {
        void refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CXiaoApp.getInstance().getAppComponent().inject(this);
        AutoHelper.inject(this);
    }

    /**
     * Sets the host activity's window background and always returns true.
     */
    protected final boolean setWindowBackground(Drawable background) {
        requireActivity().getWindow().setBackgroundDrawable(background);
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final, so every view passes through createContentView, where views are bound and the
        // status bar is handled.
        return createContentView(inflater, container, savedInstanceState);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId = getLayoutResId();
        // With the default undefine layout nothing is inflated and null is returned, so the
        // fragment has no view and requireView throws.
        if (layoutResId != R.layout.undefine) {
            View view = inflater.inflate(layoutResId, container, false);
            AutoHelper.injectViews(this, view);
            applyTitleBarInset(view);
            return view;
        }
        return null;
    }

    protected final void applyTitleBarInset(View v) {
        // Proceeds only when the application reports isDownloadEnabled, translucent status is
        // supported and the status bar height is positive; setStatusBarDark then follows only if
        // setupStatusBar returns true.
        if (CXiaoApp.getInstance().isDownloadEnabled() &&
            TranslucentStatusUtil.isSupported()) {
            int statusBarStyle = getStatusBarStyle();
            if (statusBarStyle == 0) {
                return;
            }
            int statusHeight = ViewUtil.getStatusBarHeight();
            if (statusHeight > 0) {
                if (setupStatusBar(v, statusHeight, statusBarStyle)) {
                    setStatusBarDark();
                }
            }
        }
    }

    // A style of 0 turns off the status bar handling in applyTitleBarInset
    protected int getStatusBarStyle() {
        return 1;
    }

    protected boolean setupStatusBar(View view, int statusHeight, int statusBarStyle) {
        // Passes the title bar background colour so that the status area matches the title bar.
        return TranslucentStatusUtil.applyTranslucentStatus(
                            view, getActivity(), statusHeight, getResources().getColor(R.color.bg_title_bar),
                            statusBarStyle);
    }

    protected void setStatusBarDark() {
        TranslucentStatusUtil.setTranslucentStatus(requireActivity(), true);
    }

    public int getLayoutResId() {
        // Subclasses override this to get a view; R.layout.undefine marks "no layout".
        return R.layout.undefine;
    }

    public DialogBuilder getTitleBar() {
        // Looked up lazily in the current view and cached until onDestroyView; calling it before a
        // view exists fails because getView() is null.
        if (titleBar == null) {
            titleBar = getView().findViewById(R.id.title_bar);
        }
        return titleBar;
    }

    public void showShortToast(int resId) {
        // Without a host the call is dropped; with one, the host must be a BaseActivity or the
        // cast fails.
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
        // Built once per view, with listeners that forward to onProgressDismiss and
        // onProgressCancel; onProgressDialogCreated runs only on this first build.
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
        // The message and cancel settings are reapplied on each call, so a reused dialog takes the
        // latest arguments.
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
        // Does nothing when no dialog exists or it is already hidden; a real dismiss triggers
        // onProgressDismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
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

    protected final String getFormattedString(int resId, int argResId) {
        // The second string fills the first one's format argument, e.g. "Saved %s" with "photo"
        // gives "Saved photo".
        return getString(resId, getString(argResId));
    }

    protected void finishWithResult(Intent data) {
        if (!isAdded()) {
            logger.warn(getClass().getCanonicalName(), "okAndFinish but fragment is destroyed");
            return;
        }
        Fragment target = getTargetFragment();
        if (target != null) {
            // popBackStack is asynchronous, so the target gets RESULT_OK with its request code
            // before this fragment leaves the stack; without a target, the result goes to the
            // activity, which then finishes.
            requireFragmentManager().popBackStack();
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        } else {
            requireActivity().setResult(Activity.RESULT_OK, data);
            requireActivity().finish();
        }
    }

    public final String getUserId() {
        return UserSession.getInstance().getUserId();
    }

    public final String getSessionToken() {
        return UserSession.getInstance().getUserId();
    }

    public final String getUserPhone() {
        return UserSession.getInstance().getUserType();
    }

    protected void onProgressCancel() {
        // Do nothing, subclass can override this
    }

    protected void onProgressDismiss() {
        // Do nothing, subclass can override this
    }

    public final void finishActivity() {
        requireActivity().finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The old hint is read before super updates it, so listeners run only on a false-to-true
        // change; true followed by true notifies once.
        boolean userVisibleHint = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !userVisibleHint) {
            notifyRefreshListeners();
        }
    }

    private void notifyRefreshListeners() {
        if (refreshListeners == null) {
            return;
        }

        for (RefreshListener listener : refreshListeners) {
            listener.refresh();
        }
    }

    public void addRefreshListener(RefreshListener listener) {
        // Listeners added while the fragment is not attached are ignored, and one already present
        // by equals is not added twice.
        if (!isAdded()) {
            return;
        }
        if (refreshListeners == null) {
            refreshListeners = new ArrayList<>();
        } else {
            if (refreshListeners.contains(listener)) {
                return;
            }
        }
        refreshListeners.add(listener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog was built with the activity as context, so it is closed and dropped along
        // with the view; the next showProgress builds a new one.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        // Cleared so that getTitleBar looks in the next view instead of returning the old title
        // bar.
        titleBar = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners are removed but the list object is kept; the injected factory and model
        // are released.
        if (refreshListeners != null) {
            refreshListeners.clear();
        }
        viewModelFactory = null;
        model = null;
    }
}
