package com.lorrevia.cxiao.arch;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.l;
import android.arch.lifecycle.n;
import android.arch.lifecycle.o;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.RepositoryProvider;
import com.lorrevia.cxiao.model.api.ServiceProvider;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;
import com.lorrevia.cxiao.util.ViewUtil;

import io.a.k;

/**
 * Merges a local and a remote source into one result. Call attach(viewModel) or ofAttached first.
 * getResult() then runs initialize once. Clearing the view model calls onClear, which detaches
 * both sources.
 */
public abstract class NetworkBoundResource<ResultType>
        implements CXBaseViewModel.ClearCallback {
    protected final RepositoryProvider dataSource;
    protected final ServiceProvider cacheRepository;
    protected final SchedulerProvider remoteRepository;
    protected final Logger logger;

    private final n<Resource<ResultType>> localResult;
    private final n<Resource<ResultType>> remoteResult;
    private final l<Resource<ResultType>> resultLiveData;

    private boolean initialized;
    private boolean attached;
    private boolean destroyed;
    private boolean cacheEnabled = true;
    private boolean refreshRequested;

    private io.a.b.b_2 localDisposable;
    private io.a.b.b_2 remoteDisposable;
    private io.a.b.a_2 attachDisposables;

    private ResultType cachedData;

    public NetworkBoundResource() {
        dataSource = CXiaoApp.getInstance().getAppComponent().repositoryProvider();
        cacheRepository = CXiaoApp.getInstance().getAppComponent().serviceProvider();
        remoteRepository = CXiaoApp.getInstance().getAppComponent().schedulerProvider();
        logger = CXiaoApp.getInstance().getAppComponent().logger();

        localResult = new n<>();
        remoteResult = new n<>();
        resultLiveData = new ActiveLiveData<>();

        // Both sources feed the single result that getResult returns. Subclasses can still reach
        // each one through getLocalResult and getRemoteResult.
        resultLiveData.a(localResult, new ForwardingObserver());
        resultLiveData.a(remoteResult, new ForwardingObserver());
    }

    /**
     * Starts the local load, then the remote one. Overrides must call super.initialize();
     * otherwise initialized stays false and ensureInitialized throws.
     */
    protected void initialize() {
        fetchLocal();
        fetchRemote();

        initialized = true;
    }

    public void onReady() {

    }

    final void fetchLocal() {
        io.a.f_2<ResultType> localSource = createLocalSource();
        if (localSource != null) {
            // The disposable is captured on subscribe so cancelLocal can stop this load. A later
            // fetchLocal overwrites it, so only the latest load can be cancelled.
            localSource = localSource.c(new io.a.d.f_2<io.a.b.b_2>() {
                @Override
                public void a(io.a.b.b_2 disposable) throws Exception {
                    localDisposable = disposable;
                }
            });
            subscribeResult(localResult, localSource, true);
        }
    }

    final void fetchRemote() {
        io.a.f_2<ResultType> remoteSource = createRemoteSource();
        if (remoteSource != null) {
            remoteSource = remoteSource.c(new io.a.d.f_2<io.a.b.b_2>() {
                @Override
                public void a(io.a.b.b_2 disposable) throws Exception {
                    remoteDisposable = disposable;
                }
            });
            subscribeResult(remoteResult, remoteSource, false);
        }
    }

    protected io.a.f_2<ResultType> createLocalSource() {
        return null;
    }

    protected io.a.f_2<ResultType> createRemoteSource() {
        return null;
    }

    protected final void cancelLocal() {
        if (localDisposable != null && !localDisposable.b()) {
            localDisposable.a();
        }
    }

    protected final void cancelRemote() {
        if (remoteDisposable != null && !remoteDisposable.b()) {
            remoteDisposable.a();
        }
    }

    protected void onLocalActive() {

    }

    protected void onLocalInactive() {

    }

    /**
     * cacheEnabled and refreshRequested are copied now. disableCache or requestRefresh affect only
     * subscriptions started after the call.
     */
    protected final void subscribeResult(n<Resource<ResultType>> target,
                                         io.a.f_2<ResultType> result, boolean silent) {
        result.a(remoteRepository.computeScheduler())
                .b(new RxResultObserver<>(this, target, silent, cacheEnabled, refreshRequested));
    }

    protected ResultType loadData() {
        return null;
    }

    /**
     * Never reset. Every later failure is logged but not dispatched.
     */
    public NetworkBoundResource<ResultType> requestRefresh() {
        refreshRequested = true;
        return this;
    }

    /**
     * initialize runs at most once, on the first getResult.
     */
    private void ensureInitialized() {
        if (initialized) {
            return;
        }

        initialize();
        if (!initialized) {
            throw new RuntimeException("是否在子类中重写initialize()时忘了调用super.initialize();");
        }
    }

    /**
     * A second attach throws. The shared attachDisposables is handed to the view model, so
     * clearing the view model also reaches every subscription collected by RxResultObserver.
     */
    public NetworkBoundResource<ResultType> attach(CXBaseViewModel viewModel) {
        if (attached) {
            throw new RuntimeException("只能attach一次ViewModel");
        }

        attached = true;
        if (attachDisposables == null) {
            attachDisposables = new io.a.b.a_2();
        }

        viewModel.addDisposable(attachDisposables);
        viewModel.setClearCallback(this);

        return this;
    }

    /**
     * No view model is involved, so no onClear is registered and the caller owns teardown.
     */
    NetworkBoundResource<ResultType> markAttached() {
        attached = true;
        return this;
    }

    public LiveData<Resource<ResultType>> getResult() {
        // getResult before attach or ofAttached throws.
        if (!attached) {
            throw new RuntimeException("请在ViewModel中调用attach()方法");
        }

        ensureInitialized();
        return resultLiveData;
    }

    protected final n<Resource<ResultType>> getLocalResult() {
        return localResult;
    }

    protected final n<Resource<ResultType>> getRemoteResult() {
        return remoteResult;
    }

    protected final LiveData<Resource<ResultType>> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * loadData is called again on every access while it returns null. The first non-null value is
     * kept for this object's life.
     */
    protected final ResultType getCachedData() {
        if (cachedData == null) {
            cachedData = loadData();
        }
        return cachedData;
    }

    public static <T> NetworkBoundResource<T> ofAttached(NetworkBoundResource<T> resource) {
        return resource.markAttached();
    }

    public NetworkBoundResource<ResultType> disableCache() {
        cacheEnabled = false;
        return this;
    }

    /**
     * Writes to resultLiveData directly, bypassing both sources, so the value is never marked
     * silent.
     */
    protected final void postSuccess(ResultType data) {
        if (ViewUtil.isOnMainThread()) {
            resultLiveData.b(Resource.success(data));
        } else {
            resultLiveData.a(Resource.success(data));
        }
    }

    /**
     * Overrides must call super.onDestroy(); otherwise onClear throws. Removing both sources stops
     * later local or remote results from reaching observers.
     */
    protected void onDestroy() {
        destroyed = true;

        resultLiveData.d(localResult);
        resultLiveData.d(remoteResult);
    }

    @Override
    public final void onClear() {
        onDestroy();
        if (!destroyed) {
            throw new RuntimeException("是否在子类中重写onDestroy()时忘了调用super.onDestroy();");
        }
    }

    /**
     * onLocalActive and onLocalInactive follow the active state of the merged result, not of
     * either source.
     */
    private class ActiveLiveData<T> extends l<T> {
        @Override
        protected void c() {
            super.c();
            onLocalActive();
        }

        @Override
        protected void d() {
            super.d();
            onLocalInactive();
        }
    }

    private class ForwardingObserver implements o<Resource<ResultType>> {

        @Override
        public void a(Resource<ResultType> resource) {
            resultLiveData.b(resource);
        }
    }

    private class RxResultObserver<T> implements k<T> {
        private final n<Resource<T>> target;
        private final boolean silent;
        private final boolean cacheEnabled;
        private final Object caller;
        private final boolean refreshRequested;

        RxResultObserver(Object caller, n<Resource<T>> target, boolean silent,
                         boolean cacheEnabled, boolean refreshRequested) {
            this.caller = caller;
            this.target = target;
            this.silent = silent;
            this.cacheEnabled = cacheEnabled;
            this.refreshRequested = refreshRequested;
        }

        @Override
        public void a(io.a.b.b_2 d) {
            // Created here for resources made through ofAttached. Their disposables are collected
            // but never handed to a view model.
            if (attachDisposables == null) {
                attachDisposables = new io.a.b.a_2();
            }
            attachDisposables.a(d);
        }

        @Override
        public void a_(T t) {
            dispatch(Resource.success(t));
        }

        @Override
        public void a(Throwable e) {
            // A silent source whose callable produced null logs only a one-line error. Other
            // failures log the full throwable.
            if (silent && (e.getLocalizedMessage() != null && e.getLocalizedMessage().contains("Callable returned null"))) {
                logger.error("CXResponseRxObserver", String.format("onError caller: %s\n%s", caller, e.toString()));
            } else {
                logger.logError("CXResponseRxObserver", "onError caller: " + caller, e);
            }

            // After requestRefresh, failures stop here and observers keep their previous value.
            if (refreshRequested) {
                return;
            }

            Resource<T> resource = Resource.failure(e);
            // With the cache disabled, the failure is not retryable, which suppresses
            // CXResponseObserver's network toasts.
            if (!cacheEnabled) {
                resource.markNotRetryable();
            }
            dispatch(resource);
        }

        @Override
        public void I_() {
        }

        private void dispatch(Resource<T> resource) {
            // Local-source results are marked silent, so observers can skip failure toasts and
            // view-state changes for them.
            if (silent) {
                resource.markSilent();
            }

            if (ViewUtil.isOnMainThread()) {
                target.b(resource);
            } else {
                target.a(resource);
            }
        }
    }
}
