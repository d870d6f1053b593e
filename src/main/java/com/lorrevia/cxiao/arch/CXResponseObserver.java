/*
 * Consumes Resource values from LiveData and routes them to onLoading, onData or error handling by
 * status. When attached to a fragment, results that arrive while the fragment is hidden are queued
 * and later replayed in arrival order by refresh(). Errors become toasts on the resumed
 * BaseActivity. The toast is chosen by exception type and network state, and is limited by the
 * Resource's silent and retryable flags and this observer's toggles.
 */
package com.lorrevia.cxiao.arch;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.ui.base.BaseActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.util.AppLogger;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;

public abstract class CXResponseObserver<T> implements Observer<Resource<T>>, BaseFragment.RefreshListener {
    private boolean showFailureToast = true;
    private boolean showNetworkError = true;
    private String fallbackMessage;

    /**
     * Weak so the observer does not keep a detached fragment alive; if the fragment has been
     * collected, results are dispatched right away.
     */
    private WeakReference<BaseFragment> viewRef;
    private LinkedList<Resource<T>> pendingResults;
    private Logger logger;

    public CXResponseObserver() {
        logger = CXiaoApp.getInstance().getAppComponent().getLogger();
    }

    @Override
    public void onChanged(Resource<T> t) {
        handleResult((Resource<T>) t);
    }

    public final void handleResult(Resource<T> resource) {
        if (resource == null) {
            return;
        }

        if (viewRef != null) {
            BaseFragment fragment = viewRef.get();
            // Hidden fragments get no callbacks yet; the result waits in pendingResults until
            // refresh() drains it.
            if (fragment != null && !fragment.getUserVisibleHint()) {
                pendingResults.offer(resource);
                return;
            }
        }

        dispatchByStatus(resource);
    }

    private void dispatchByStatus(Resource<T> resource) {
        switch (resource.getStatus()) {
            // Status 1 means loading and 2 means data; anything else, including the 0 left by
            // Resource.failure, takes the error path.
            case 1:
                onLoading();
                break;

            case 2:
                onData(resource.getData());
                break;

            default:
                handleError(resource);
                break;
        }
    }

    public void onLoading() {

    }

    public void handleError(Resource<T> resource) {
        Throwable e = resource.getError();
        if (e == null) {
            return;
        }

        // API errors go only to the forced-logout check and never produce a toast here.
        if (e instanceof ApiException) {
            ErrorCheckConsumer.handleForceLogout(((ApiException) e).getError());
            return;
        }

        // This early return also skips the generic failure toast below. For example, a resource
        // loaded with disableCache() is marked not retryable, so its errors show nothing.
        if (!resource.isRetryable() || !showNetworkError) {
            return;
        }

        if (SocketTimeoutException.class.isInstance(e)) {
            if (!canShowError()) {
                return;
            }

            showErrorResId(R.string.network_timeout);
        } else if (ConnectException.class.isInstance(e) || UnknownHostException.class.isInstance(e)) {
            if (!canShowError()) {
                return;
            }

            ConnectivityManager manager = (ConnectivityManager) App.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // If the manager is missing or the lookup throws, activeNet stays null and the
            // no-network message is shown.
            NetworkInfo activeNet = null;
            if (manager != null) {
                try {
                    activeNet = manager.getActiveNetworkInfo();
                } catch (Exception e1) {
                    AppLogger.logger().logError("CXResponseObserver", "getActiveNetworkInfo error", e1);
                }
            }

            if (activeNet != null && activeNet.isConnectedOrConnecting()) {
                showErrorResId(R.string.network_connect_server_failed);
            } else {
                showErrorResId(R.string.network_not_found);
            }
        } else if (retrofit2.HttpException.class.isInstance(e) &&
                (((retrofit2.HttpException) e).code() >= 500 && ((retrofit2.HttpException) e).code() <= 599)) {
            // Only HttpException errors whose code() is between 500 and 599 get the server-error toast. Other
            // HttpException errors fall through to the generic branch.
            if (!canShowError()) {
                return;
            }

            showErrorResId(R.string.network_server_error);
        } else if (!resource.isSilent() && showFailureToast) {
            if (fallbackMessage != null) {
                showErrorMessage(fallbackMessage);
            } else {
                showErrorResId(R.string.action_failed);
            }
        }
    }

    private void showErrorResId(int resId) {
        Activity activity = CXiaoApp.getInstance().getResumedActivity();
        // isInstance is false for null, so nothing is shown when no activity is resumed or the
        // resumed one is not a BaseActivity.
        if (BaseActivity.class.isInstance(activity)) {
            ((BaseActivity) activity).showLongToast(resId);
        }
    }

    private void showErrorMessage(CharSequence message) {
        Activity activity = CXiaoApp.getInstance().getResumedActivity();
        if (BaseActivity.class.isInstance(activity)) {
            ((BaseActivity) activity).showLongToast(message);
        }
    }

    private boolean canShowError() {
        return true;
    }

    public abstract void onData(T data);

    /**
     * Each setter returns this for chaining; the flags are read again on every later error.
     */
    public final CXResponseObserver<T> setFallbackMessage(String message) {
        this.fallbackMessage = message;
        return this;
    }

    public final CXResponseObserver<T> disableFailureToast() {
        showFailureToast = false;
        return this;
    }

    public final CXResponseObserver<T> disableNetworkError() {
        showNetworkError = false;
        return this;
    }

    public final CXResponseObserver<T> attachView(BaseFragment fragment) {
        // Calling this again replaces the fragment but keeps the existing queue, so results queued
        // for the old fragment are still replayed.
        this.viewRef = new WeakReference<>(fragment);
        if (this.pendingResults == null) {
            this.pendingResults = new LinkedList<>();
        }
        fragment.addRefreshListener(this);
        return this;
    }

    @Override
    public void refresh() {
        // Drains the queue oldest first and dispatches without the visibility check, so every
        // queued result is delivered now.
        while (true) {
            Resource<T> resource = pendingResults.poll();
            if (resource == null) {
                break;
            }

            dispatchByStatus(resource);
        }
    }
}
