/*
 * Base view model that owns the Rx subscriptions and clear callbacks of the NetworkBoundResource
 * objects attached to it, and releases both when the framework clears it. attach() on a resource
 * adds the resource's disposables here and registers the resource as a clear callback. onCleared
 * then disposes everything before the callbacks run.
 */
package com.lorrevia.cxiao.arch;

import android.arch.lifecycle.ViewModel;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.RepositoryProvider;
import com.lorrevia.cxiao.model.api.ServiceProvider;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;

public abstract class CXBaseViewModel extends ViewModel {
    protected final ServiceProvider cache;
    protected final RepositoryProvider preferences;
    /**
     * Unlike the two final fields it is not assigned below; ViewModelBinder.setRepository can set
     * it from outside.
     */
    protected SchedulerProvider repository;

    private ClearCallback clearCallback;
    private io.reactivex.disposables.CompositeDisposable disposables;

    public CXBaseViewModel() {
        CXiaoApp.getInstance().getAppComponent().inject(this);
        cache = CXiaoApp.getInstance().getAppComponent().getServiceProvider();
        preferences = CXiaoApp.getInstance().getAppComponent().getRepositoryProvider();
    }

    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // Created on first use, so a view model with no attached resource never allocates one.
        // After onCleared has disposed it the field stays non-null, and RxJava disposes anything
        // added afterwards at once.
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }

        disposables.add(disposable);
    }

    protected void setClearCallback(ClearCallback clearCallback) {
        final ClearCallback previous = this.clearCallback;
        final ClearCallback next = clearCallback;
        // When either side is null, keep the one that exists; otherwise wrap both so previous runs
        // before next. For example, three attaches build nested wrappers that call the resources
        // in attach order.
        if (previous == null || next == null) {
            this.clearCallback = previous == null ? next : previous;
            return;
        }
        this.clearCallback = new ClearCallback() {
            @Override
            public void onClear() {
                previous.onClear();
                next.onClear();
            }
        };
    }

    // Called when the view model is cleared: releases subscriptions and notifies the callback
    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposables != null) {
            disposables.dispose();
            disposables.clear();
        }

        // Each attach calls setClearCallback, which chains callbacks, so every attached resource gets onClear.
        if (clearCallback != null) {
            clearCallback.onClear();
        }
    }

    public interface ClearCallback {
        void onClear();
    }
}
