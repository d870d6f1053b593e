/*
 * Adapts CXResponseObserver to paged list screens. Each ListData is passed to the callback and
 * then used to set a RefreshLoadView's refresh and load-more state, with pages shorter than 10
 * items treated as the end of the list. On errors the base class shows its toast, then the view
 * state is unwound and the callback receives the failed Resource.
 */
package com.lorrevia.cxiao.arch;

import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.ui.view.RefreshLoadView;

import java.util.List;

public class ListLoadObserver<T> extends CXResponseObserver {
    private final ListLoadCallback<T> callback;
    private final RefreshLoadView view;

    public ListLoadObserver(RefreshLoadView view, ListLoadCallback<T> callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onData(Object data) {
        handleListResult((ListData<T>) data);
    }

    public void handleListResult(ListData<T> data) {
        if (data == null) {
            return;
        }

        // Captured before the callback runs; a full page can end with resetLoadMore only if
        // refresh was enabled at that point.
        boolean postLoad;
        final boolean loadMoreComplete;
        boolean loadComplete = false;

        if (view != null) {
            postLoad = view.isRefreshEnabled();
        } else {
            postLoad = false;
        }

        callback.onData(data);

        if (view != null && data.isCauseByFetch()) {
            if (view.isRefreshing()) {
                loadMoreComplete = true;
                view.loadMoreComplete();
            } else if (data.getCount() < 10) {
                loadMoreComplete = false;
                postLoad = false;
                view.resetState();
            } else {
                if (view.isLoadMoreEnabled() && view.isLoadingMore()) {
                    view.startRefresh();
                }

                loadMoreComplete = false;
            }
        } else {
            loadMoreComplete = false;
        }

        if (view != null) {
            List<T> items = data.getItems();
            // With no items, load more is turned off but refresh stays on, so the list can still
            // be reloaded.
            if (items == null || items.isEmpty()) {
                view.setLoadMoreEnabled(false);
                view.setRefreshEnabled(true);
            } else {
                if (!view.isLoadMoreEnabled()) {
                    view.setLoadMoreEnabled(true);
                }

                if (items.size() < 10) {
                    view.resetState();
                } else {
                    if (loadMoreComplete) {
                        view.setPreLoadNumber(1);
                    }
                    // Only a full page may trigger the pending load-more reset
                    loadComplete = postLoad;
                }
            }
        }

        if (view != null && loadComplete && view.isLoadMoreEnabled() && view.isPreLoading()) {
            view.resetLoadMore();
        }
    }

    @Override
    public void handleError(Resource resource) {
        super.handleError(resource);

        if (view != null && !resource.isSilent()) {
            // Silent errors, such as those from the local source, leave the view untouched, but
            // the callback below still receives them.
            if (view.isRefreshing()) {
                view.loadMoreComplete();
            } else if (view.isLoadMoreEnabled() && view.isLoadingMore()) {
                view.startLoadMore();
            }
        }

        callback.onResource(resource);
    }

    public interface ListLoadCallback<T> {
        void onData(ListData<T> data);

        void onResource(Resource<ListData<T>> resource);
    }
}
