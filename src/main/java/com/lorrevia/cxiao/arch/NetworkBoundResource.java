/*
 * Loads one value from a local and a remote Rx source and exposes both through a single LiveData
 * of Resource. Each source is observed on the compute scheduler, and RxResultObserver wraps its
 * emissions and errors into the matching MutableLiveData. ForwardingObservers copy both into
 * resultLiveData, so observers see the latest value from either side. A resource must be attached
 * to a CXBaseViewModel, or marked with ofAttached, before getResult(). The first getResult() runs
 * initialize(), and the view model's clear later calls onClear(), which removes both sources.
 * Local results are marked silent, which CXResponseObserver and ListLoadObserver respect.
 */
package com.lorrevia.cxiao.arch;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.RepositoryProvider;
import com.lorrevia.cxiao.model.api.ServiceProvider;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;
import com.lorrevia.cxiao.util.ViewUtil;


public abstract class NetworkBoundResource<ResultType>
        implements CXBaseViewModel.ClearCallback {
    protected final RepositoryProvider dataSource;
    protected final ServiceProvider cacheRepository;
    protected final SchedulerProvider remoteRepository;
    protected final Logger logger;

    /**
     * Each source writes only to its own MutableLiveData; resultLiveData merges them and is the
     * only one handed out publicly.
     */
    private final MutableLiveData<Resource<ResultType>> localResult;
    private final MutableLiveData<Resource<ResultType>> remoteResult;
    private final MediatorLiveData<Resource<ResultType>> resultLiveData;

    /**
     * initialized and destroyed are set only by the base initialize() and onDestroy(). This lets
     * ensureInitialized() and onClear() throw for overrides that skip the super call.
     */
    private boolean initialized;
    private boolean attached;
    private boolean destroyed;
    private boolean cacheEnabled = true;
    /**
     * cacheEnabled and refreshRequested are copied into each observer at subscribe time.
     * disableCache() and requestRefresh() must therefore be called before getResult() to affect
     * the first fetch.
     */
    private boolean refreshRequested;

    private io.reactivex.disposables.Disposable localDisposable;
    private io.reactivex.disposables.Disposable remoteDisposable;
    /**
     * Holds every subscription's Disposable. attach() adds it to the view model, so clearing the
     * view model disposes all of them, including ones subscribed later.
     */
    private io.reactivex.disposables.CompositeDisposable attachDisposables;

    private ResultType cachedData;

    public NetworkBoundResource() {
        dataSource = CXiaoApp.getInstance().getAppComponent().getRepositoryProvider();
        cacheRepository = CXiaoApp.getInstance().getAppComponent().getServiceProvider();
        remoteRepository = CXiaoApp.getInstance().getAppComponent().getSchedulerProvider();
        logger = CXiaoApp.getInstance().getAppComponent().getLogger();

        localResult = new MutableLiveData<>();
        remoteResult = new MutableLiveData<>();
        resultLiveData = new ActiveLiveData<>();

        resultLiveData.addSource(localResult, new ForwardingObserver());
        resultLiveData.addSource(remoteResult, new ForwardingObserver());
    }

    protected void initialize() {
        fetchLocal();
        fetchRemote();

        initialized = true;
    }

    public void onReady() {

    }

    final void fetchLocal() {
        io.reactivex.Observable<ResultType> localSource = createLocalSource();
        if (localSource != null) {
            // The subscription's Disposable is kept for cancelLocal(). A later fetchLocal()
            // overwrites it, so only the newest local subscription can be cancelled there.
            localSource = localSource.doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                @Override
                public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                    localDisposable = disposable;
                }
            });
            subscribeResult(localResult, localSource, true);
        }
    }

    final void fetchRemote() {
        io.reactivex.Observable<ResultType> remoteSource = createRemoteSource();
        if (remoteSource != null) {
            remoteSource = remoteSource.doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                @Override
                public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                    remoteDisposable = disposable;
                }
            });
            subscribeResult(remoteResult, remoteSource, false);
        }
    }

    protected io.reactivex.Observable<ResultType> createLocalSource() {
        return null;
    }

    protected io.reactivex.Observable<ResultType> createRemoteSource() {
        return null;
    }

    protected final void cancelLocal() {
        if (localDisposable != null && !localDisposable.isDisposed()) {
            localDisposable.dispose();
        }
    }

    protected final void cancelRemote() {
        if (remoteDisposable != null && !remoteDisposable.isDisposed()) {
            remoteDisposable.dispose();
        }
    }

    protected void onLocalActive() {

    }

    protected void onLocalInactive() {

    }

    protected final void subscribeResult(MutableLiveData<Resource<ResultType>> target,
                                         io.reactivex.Observable<ResultType> result, boolean silent) {
        // Emissions are moved to the compute scheduler before being wrapped in a Resource.
        result.observeOn(remoteRepository.computeScheduler())
                .subscribe(new RxResultObserver<>(this, target, silent, cacheEnabled, refreshRequested));
    }

    protected ResultType loadData() {
        return null;
    }

    public NetworkBoundResource<ResultType> requestRefresh() {
        refreshRequested = true;
        return this;
    }

    private void ensureInitialized() {
        // initialize() runs only once; later getResult() calls return the same LiveData without
        // fetching again.
        if (initialized) {
            return;
        }

        initialize();
        if (!initialized) {
            throw new RuntimeException("是否在子类中重写initialize()时忘了调用super.initialize();");
        }
    }

    public NetworkBoundResource<ResultType> attach(CXBaseViewModel viewModel) {
        if (attached) {
            // A second attach would register the disposables and the clear callback twice, so it
            // is rejected.
            throw new RuntimeException("只能attach一次ViewModel");
        }

        attached = true;
        if (attachDisposables == null) {
            attachDisposables = new io.reactivex.disposables.CompositeDisposable();
        }

        viewModel.addDisposable(attachDisposables);
        viewModel.setClearCallback(this);

        return this;
    }

    NetworkBoundResource<ResultType> markAttached() {
        // Skips the view model wiring: attachDisposables is then never added to a view model, and
        // no view model calls onClear().
        attached = true;
        return this;
    }

    public LiveData<Resource<ResultType>> getResult() {
        if (!attached) {
            throw new RuntimeException("请在ViewModel中调用attach()方法");
        }

        ensureInitialized();
        return resultLiveData;
    }

    protected final MutableLiveData<Resource<ResultType>> getLocalResult() {
        return localResult;
    }

    protected final MutableLiveData<Resource<ResultType>> getRemoteResult() {
        return remoteResult;
    }

    protected final LiveData<Resource<ResultType>> getResultLiveData() {
        return resultLiveData;
    }

    protected final ResultType getCachedData() {
        // A null from loadData() is not remembered, so loadData() runs again on each call until it
        // returns non-null.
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

    protected final void postSuccess(ResultType data) {
        // Writes straight into resultLiveData, bypassing both source LiveData, so the value is
        // never marked silent. setValue works only on the main thread, hence postValue elsewhere.
        if (ViewUtil.isOnMainThread()) {
            resultLiveData.setValue(Resource.success(data));
        } else {
            resultLiveData.postValue(Resource.success(data));
        }
    }

    protected void onDestroy() {
        destroyed = true;

        // Removing the sources stops forwarding; the Rx subscriptions themselves are disposed by
        // the view model through attachDisposables.
        resultLiveData.removeSource(localResult);
        resultLiveData.removeSource(remoteResult);
    }

    @Override
    public final void onClear() {
        onDestroy();
        if (!destroyed) {
            throw new RuntimeException("是否在子类中重写onDestroy()时忘了调用super.onDestroy();");
        }
    }

    private class ActiveLiveData<T> extends MediatorLiveData<T> {
        @Override
        protected void onActive() {
            super.onActive();
            onLocalActive();
        }

        @Override
        protected void onInactive() {
            super.onInactive();
            onLocalInactive();
        }
    }

    private class ForwardingObserver implements Observer<Resource<ResultType>> {

        @Override
        public void onChanged(Resource<ResultType> resource) {
            resultLiveData.setValue(resource);
        }
    }

    private class RxResultObserver<T> implements io.reactivex.Observer<T> {
        private final MutableLiveData<Resource<T>> target;
        private final boolean silent;
        private final boolean cacheEnabled;
        private final Object caller;
        private final boolean refreshRequested;

        RxResultObserver(Object caller, MutableLiveData<Resource<T>> target, boolean silent,
                         boolean cacheEnabled, boolean refreshRequested) {
            this.caller = caller;
            this.target = target;
            this.silent = silent;
            this.cacheEnabled = cacheEnabled;
            this.refreshRequested = refreshRequested;
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            if (attachDisposables == null) {
                attachDisposables = new io.reactivex.disposables.CompositeDisposable();
            }
            attachDisposables.add(d);
        }

        @Override
        public void onNext(T t) {
            dispatch(Resource.success(t));
        }

        @Override
        public void onError(Throwable e) {
            // RxJava's fromCallable reports a null result with this message; for a silent (local)
            // source it is logged without the stack trace.
            if (silent && (e.getLocalizedMessage() != null && e.getLocalizedMessage().contains("Callable returned null"))) {
                logger.error("CXResponseRxObserver", String.format("onError caller: %s\n%s", caller, e.toString()));
            } else {
                logger.logError("CXResponseRxObserver", "onError caller: " + caller, e);
            }

            // When a refresh is requested, errors are logged but not delivered, so observers keep
            // the last value.
            if (refreshRequested) {
                return;
            }

            Resource<T> resource = Resource.failure(e);
            // Without cache, failures are not retryable, which makes CXResponseObserver skip its
            // network and generic toasts.
            if (!cacheEnabled) {
                resource.markNotRetryable();
            }
            dispatch(resource);
        }

        /**
         * Completion produces no Resource; observers keep the last emitted value.
         */
        @Override
        public void onComplete() {
        }

        private void dispatch(Resource<T> resource) {
            if (silent) {
                resource.markSilent();
            }

            // A postValue from another thread is applied later on the main thread, and only the
            // last value posted before then is delivered.
            if (ViewUtil.isOnMainThread()) {
                target.setValue(resource);
            } else {
                target.postValue(resource);
            }
        }
    }
}
