package com.lorrevia.cxiao.arch;

import android.arch.lifecycle.t;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.RepositoryProvider;
import com.lorrevia.cxiao.model.api.ServiceProvider;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;

/**
 * Base for view models that get their providers from the app component.
 * NetworkBoundResource.attach registers its subscriptions and clear callback here.
 */
public abstract class CXBaseViewModel extends t {
    protected final ServiceProvider cache;
    protected final RepositoryProvider preferences;
    protected SchedulerProvider repository;

    private ClearCallback clearCallback;
    private io.a.b.a_2 disposables;

    public CXBaseViewModel() {
        CXiaoApp.getInstance().getAppComponent().inject(this);
        cache = CXiaoApp.getInstance().getAppComponent().serviceProvider();
        preferences = CXiaoApp.getInstance().getAppComponent().repositoryProvider();
    }

    protected void addDisposable(io.a.b.b_2 disposable) {
        // Created lazily, so a view model that never subscribes allocates no container.
        if (disposables == null) {
            disposables = new io.a.b.a_2();
        }

        disposables.a(disposable);
    }

    protected void setClearCallback(ClearCallback clearCallback) {
        this.clearCallback = clearCallback;
    }

    // Called when the view model is cleared: releases subscriptions and notifies the callback
    @Override
    protected void a() {
        super.a();
        if (disposables != null) {
            disposables.a();
            disposables.c();
        }

        // Only one callback is held. Each attach calls setClearCallback, so only the most recently
        // attached resource gets onClear.
        if (clearCallback != null) {
            clearCallback.onClear();
        }
    }

    public interface ClearCallback {
        void onClear();
    }
}
