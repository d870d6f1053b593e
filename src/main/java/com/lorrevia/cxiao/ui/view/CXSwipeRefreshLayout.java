/*
 * Pull-to-refresh container that wraps a CXRecyclerView, found by the recycler_view id once
 * inflation finishes, and turns RefreshLoadView calls into calls on that list. A pull gesture
 * reaches onRefresh and is passed to the registered RefreshLoadListener. A load-more request from
 * the adapter first disables pulling, then reaches the same listener's onLoadMore. Methods that
 * use recyclerView need onFinishInflate to have run and that child to exist.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.util.ViewUtil;

public class CXSwipeRefreshLayout extends SwipeRefreshLayout
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
                    RefreshLoadView {

    /**
     * Null until setOnRefreshListener is called, and until then refresh and load-more requests are
     * dropped without effect.
     */
    private RefreshLoadView.RefreshLoadListener refreshListener;

    private Logger themeProvider;
    private CXRecyclerView recyclerView;

    public CXSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.themeProvider = CXiaoApp.getInstance().getAppComponent().getLogger();
        this.setColorSchemeResources(R.color.color_primary);
        // The base class's listener is this view, which forwards to refreshListener; the
        // overloaded setter below only stores that outer listener.
        this.setOnRefreshListener(this);
        // Pulling must travel 200dp, converted to pixels for this context, before a refresh fires.
        this.setDistanceToTriggerSync(ViewUtil.dpToPx(context, 200.0F));
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast fails if the child with that id is not a CXRecyclerView, and recyclerView stays
        // null if no such child exists.
        recyclerView = (CXRecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void setOnRefreshListener(RefreshLoadView.RefreshLoadListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        this.setEnabled(enabled);
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        // Either branch switches bottom padding off for later adapters, because the recycler
        // view's setter always does so; passing null also clears its stored listener.
        if (enable) {
            recyclerView.setOnLoadMoreListener(this);
        } else {
            recyclerView.setOnLoadMoreListener(null);
        }
        recyclerView.setLoadMoreEnabled(enable);
    }

    @Override
    public boolean isLoadingMore() {
        return recyclerView.isLoading();
    }

    @Override
    public void refreshComplete() {
        setRefreshing(true);
        recyclerView.showRefreshing();
    }

    @Override
    public void loadMoreComplete() {
        setRefreshing(false);
        recyclerView.showLoadMore();
    }

    @Override
    public void startRefresh() {
        recyclerView.loadMoreComplete();
        this.setRefreshEnabled(true);
    }

    @Override
    public void startLoadMore() {
        recyclerView.loadMoreFail();
        this.setRefreshEnabled(true);
    }

    @Override
    public void resetState() {
        recyclerView.loadMoreEnd();
        this.setRefreshEnabled(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pulling stays disabled while more items load, until startRefresh, startLoadMore or
        // resetState turns it back on.
        this.setRefreshEnabled(false);
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    @Override
    public void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public boolean isRefreshEnabled() {
        return recyclerView.disablePreLoad();
    }

    @Override
    public void resetLoadMore() {
        recyclerView.enablePreLoad();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return recyclerView.isLoadMoreEnabled();
    }

    @Override
    public boolean isPreLoading() {
        return recyclerView.isNextLoadEnabled();
    }

    @Override
    public void setPreLoadNumber(int number) {
        recyclerView.setPreLoadNumber(number);
    }
}
