/*
 * Declares a view that supports pull-to-refresh and load-more, with start and complete calls for
 * each, enable switches, state resets and a preload position, reporting both actions through one
 * listener.
 */
package com.lorrevia.cxiao.ui.view;

public interface RefreshLoadView {
    boolean isRefreshing();

    void startRefresh();

    void refreshComplete();

    void startLoadMore();

    void loadMoreComplete();

    public void setOnRefreshListener(RefreshLoadListener listener);

    public static interface RefreshLoadListener {
        /**
         * Each callback receives the RefreshLoadView that triggered it, so one listener can tell
         * several views apart.
         */
        public void onRefresh(RefreshLoadView refreshableView);

        public void onLoadMore(RefreshLoadView refreshableView);
    }

    public boolean isRefreshEnabled();

    public void setRefreshEnabled(boolean refreshEnabled);

    public boolean isLoadMoreEnabled();

    /**
     * 设置下滑加载是否可用
     */
    public void setLoadMoreEnabled(boolean pullUpEnabled);

    boolean isLoadingMore();

    void resetState();

    void resetLoadMore();

    void setPreLoadNumber(int position);

    boolean isPreLoading();
}
