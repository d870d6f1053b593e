/*
 * Serves a paged list from local storage: loadItems() reads the items on the background scheduler,
 * and fetchPage binds them into a ListData. The local source reloads the page on each
 * subscription. refresh() and loadMore() run a subclass-supplied fetch source, reload the page
 * after each of its emissions, and publish through the remote LiveData. pendingResult links these
 * paths: a later local reload copies its items into the ListData of the last refresh or loadMore.
 * mergeKeys, mergeKeyList and the key consumers maintain a cacheKeys array that subclasses read
 * through getKeys().
 */
package com.lorrevia.cxiao.arch;

import android.content.Context;

import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.model.convert.ListResultBinder;

import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class PagedListLoader<ResultType, FetchInfoType>
    extends CXObserverModelData<ListData<ResultType>> {

    /**
     * Holds the last list returned by loadItems(); loadMore() takes its final element as the
     * paging anchor.
     */
    protected List<ResultType> items;
    private String[] cacheKeys;
    private ListData<ResultType> pendingResult;

    public PagedListLoader(Context context) {
        super(context);
    }

    @Override
    protected io.reactivex.Observable<ListData<ResultType>> createLocalSource() {
        return fetchPage(new ListData<ResultType>())
                .observeOn(remoteRepository.computeScheduler())
                .doOnNext(new io.reactivex.functions.Consumer<ListData<ResultType>>() {
                    @Override
                    public void accept(ListData<ResultType> result) throws Exception {
                        // pendingResult is null until the first refresh() or loadMore();
                        // afterwards each local reload also updates that result's items.
                        if (pendingResult != null) {
                            pendingResult.setItems(result.getItems());
                        }
                    }
                });
    }

    @Override
    protected final io.reactivex.Observable<ListData<ResultType>> createRemoteSource() {
        // Final and inherited as null, so initialize() fetches no remote data; remote results come
        // only from refresh() and loadMore().
        return super.createRemoteSource();
    }

    protected List<ResultType> loadItems() {
        return new ArrayList<>();
    }

    protected String[] getKeys() {
        return cacheKeys;
    }

    protected io.reactivex.Observable<ListData<ResultType>> fetchPage(final ListData<ResultType> result) {
        // Drops any debounced local reload still queued, since this call loads the page now.
        cancelLoadFromLocal();
        // A null from loadItems() makes fromCallable emit an error instead of a value.
        return io.reactivex.Observable.fromCallable(new Callable<List<ResultType>>() {
            @Override
            public List<ResultType> call() throws Exception {
                return loadItems();
            }
        }).subscribeOn(remoteRepository.backgroundScheduler())
                .observeOn(remoteRepository.computeScheduler())
                .doOnNext(new io.reactivex.functions.Consumer<List<ResultType>>() {
                    @Override
                    public void accept(List<ResultType> resultTypes) throws Exception {
                        items = resultTypes;
                    }
                })
                .map(new ListResultBinder(result));
    }

    protected io.reactivex.Observable<ListData<ResultType>> chainFetch(io.reactivex.Observable<?> source,
                                                     final ListData<ResultType> result) {
        // The fetch source's values are ignored; each one only triggers a fresh local page bound
        // into result.
        return source.flatMap(new io.reactivex.functions.Function<Object, ObservableSource<? extends ListData<ResultType>>>() {
            @Override
            public ObservableSource<? extends ListData<ResultType>> apply(Object o) throws Exception {
                return fetchPage(result);
            }
        });
    }

    protected io.reactivex.Observable<?> createFetchSource(ListData<ResultType> result, FetchInfoType info) {
        return null;
    }

    protected io.reactivex.Observable<?> createFetchSourceWithLast(ListData<ResultType> result,
                                                    FetchInfoType info, ResultType last) {
        return null;
    }

    public void refresh(FetchInfoType info) {
        final ListData<ResultType> result = new ListData<>(true);
        result.setFetchInit(true);
        pendingResult = result;

        subscribeResult(getRemoteResult(), chainFetch(createFetchSource(result, info), result), false);
    }

    public void loadMore(FetchInfoType info) {
        final ListData<ResultType> result = new ListData<>(true);

        ResultType last = null;
        // An empty or not yet loaded list gives a null anchor; items [a, b, c] give c.
        if (items != null && !items.isEmpty()) {
            last = items.get(items.size() - 1);
        }

        pendingResult = result;

        subscribeResult(getRemoteResult(),
                chainFetch(createFetchSourceWithLast(result, info, last), result), false);
    }

    protected void mergeKeys(String[] newKeys, boolean before) {
        // Example: cacheKeys [a, b] and newKeys [c] give [c, a, b] when before is true and [a, b,
        // c] when false. Duplicates are kept, and null or empty newKeys change nothing.
        if (newKeys == null || newKeys.length < 1) {
            return;
        }

        ArrayList<String> keys = new ArrayList<>();
        if (before) {
            Collections.addAll(keys, newKeys);
        }

        if (cacheKeys != null) {
            Collections.addAll(keys, cacheKeys);
        }

        if (!before) {
            Collections.addAll(keys, newKeys);
        }

        cacheKeys = new String[keys.size()];
        keys.toArray(cacheKeys);
    }

    protected void mergeKeyList(ArrayList<String> newKeys, boolean before) {
        if (newKeys == null || newKeys.isEmpty()) {
            return;
        }

        ArrayList<String> keys = new ArrayList<>();
        if (before) {
            keys.addAll(newKeys);
        }

        if (cacheKeys != null) {
            Collections.addAll(keys, cacheKeys);
        }

        if (!before) {
            keys.addAll(newKeys);
        }

        // Same ordering as mergeKeys, for a list of new keys.
        cacheKeys = keys.toArray(new String[keys.size()]);
    }

    public abstract class ListKeyAppender<T> implements io.reactivex.functions.Consumer<T> {

        protected ListKeyAppender() {
        }

        protected abstract ArrayList<String> extractKeys(T t);

        @Override
        public void accept(T t) throws Exception {
            ArrayList<String> keys = extractKeys(t);
            // Appends after the existing keys. The extracted list is then emptied, so extractKeys
            // must not return a list it still needs.
            mergeKeyList(keys, false);

            if (keys != null) {
                keys.clear();
            }
        }
    }

    public abstract class ListKeyReplacer<T> implements io.reactivex.functions.Consumer<T> {

        protected ListKeyReplacer() {
        }

        protected abstract ArrayList<String> extractKeys(T t);

        @Override
        public void accept(T t) throws Exception {
            ArrayList<String> keys = extractKeys(t);
            // A null or empty extraction resets cacheKeys to null rather than to an empty array.
            if (keys == null || keys.isEmpty()) {
                cacheKeys = null;
            } else {
                cacheKeys = keys.toArray(new String[keys.size()]);
            }

            if (keys != null) {
                keys.clear();
            }
        }
    }
}
