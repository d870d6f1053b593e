/*
 * Abstract base screen that shows a refreshable list of feeds. Once the view is set up, it fetches
 * the user's group relations and hands them to the FeedViewController as a group checker. Only
 * then does it call the subclass's loadFeeds, and it does so even when that fetch fails.
 * Subclasses pass their feed resources to observeFeedPage or observeFeedRefresh, which share one
 * ListLoadObserver; its data reaches setFeeds, and the adapter binds each AFeed through the
 * controller. Pull to refresh loads the feeds again, and onDestroyView drops the adapter and
 * observer so the next view builds new ones.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.ListLoadObserver;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.model.GroupRepository;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.text.FeedTextProviders;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.FilteredDividerItemDecoration;
import com.lorrevia.cxiao.ui.view.LazyLoadable;
import com.lorrevia.cxiao.ui.view.RefreshLoadView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.GroupUserRelationViewModel;
import com.lorrevia.binding.api.Binding;

import java.util.List;

@Binding("bfsf")
public abstract class FeedListFragment extends BaseFragment
        implements ListLoadObserver.ListLoadCallback<AFeed>, LazyLoadable,
        RefreshLoadView.RefreshLoadListener {
    protected CXRecyclerView recyclerView;
    protected RefreshLoadView refreshLayout;
    protected FeedListAdapter feedAdapter;
    protected FeedViewController feedAdapterHelper;
    private CXResponseObserver<ListData<AFeed>> feedObserver;

    /**
     * Stops the first refreshed result from ever showing the empty view.
     */
    private boolean firstLoad = true;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_with_refresh_recycler_view;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent,
                                  Bundle savedInstanceState) {
        View v = super.createContentView(inflater, parent, savedInstanceState);
        // The refresh layout is read from the recycler view after super inflates it. It may be
        // null, and the listener setup and the group filter callbacks check for that.
        refreshLayout = recyclerView.getSwipeRefreshLayout();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addDividerDecoration();

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }

        // The controller has to exist before setFeeds, because the adapter built there keeps a
        // reference to it.
        feedAdapterHelper = createFeedAdapterHelper();
        feedAdapterHelper.setRecyclerView(recyclerView);
        // Installs an adapter with no data before any feeds arrive; refresh false leaves firstLoad
        // untouched.
        setFeeds(null, false);

        observeGroupFilter();
    }

    protected void addDividerDecoration() {
        FilteredDividerItemDecoration decoration = new FilteredDividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.feeds_list_item_divider));
        recyclerView.addItemDecoration(decoration);
    }

    protected FeedViewController createFeedAdapterHelper() {
        return new FeedViewController(this,
                new FeedTextProviders.FavorTextProvider(),
                new FeedTextProviders.CommentTextProvider());
    }

    protected void observeGroupFilter() {
        GroupUserRelationViewModel userRelationViewModel =
                getViewModel(GroupUserRelationViewModel.class);
        // Both the data path and the error path end the refresh indicator and load feeds. A failed
        // relations fetch therefore only leaves the controller's group checker unchanged.
        userRelationViewModel.fetchRelations().getResult().observe(this,
                new CXResponseObserver<GroupRepository.GroupFilter>() {
                    @Override
                    public void onData(GroupRepository.GroupFilter data) {
                        onGroupFilterLoaded(data);
                    }

                    private void onGroupFilterLoaded(GroupRepository.GroupFilter filter) {
                        feedAdapterHelper.setGroupChecker(filter);
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                        }
                        loadFeeds();
                    }

                    @Override
                    public void handleError(Resource<GroupRepository.GroupFilter> resource) {
                        super.handleError(resource);
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                        }
                        loadFeeds();
                    }
                });
    }

    protected abstract void loadFeeds();

    /**
     * Builds the adapter on the first call and afterwards replaces its data. Example: if the first
     * refreshed result has 0 feeds, it only clears firstLoad; if a later refresh returns 0 feeds,
     * showEmptyView is called.
     */
    protected void setFeeds(List<AFeed> feeds, boolean refresh) {
        if (feedAdapter == null) {
            feedAdapter = new FeedListAdapter(
                    R.layout.feeds_list_item, feeds, feedAdapterHelper);
            recyclerView.setAdapter(feedAdapter);
        } else {
            feedAdapter.setNewData(feeds);
        }
        if (refresh && firstLoad) {
            firstLoad = false;
        } else if (refresh && (feeds == null || feeds.isEmpty())) {
            recyclerView.showEmptyView();
        }

    }

    protected void observeFeedPage(NetworkBoundResource<ListData<AFeed>> resource) {
        resource.getResult().observe(this, getFeedObserver());
    }

    protected void observeFeedRefresh(NetworkBoundResource<ListData<AFeed>> resource) {
        resource.getResult().observe(this, getFeedObserver());
    }

    protected void onFeedsReady() {}

    /**
     * Created lazily and reused, so page and refresh resources report to the same
     * ListLoadObserver. It must be created after refreshLayout is set, since it captures that
     * layout.
     */
    protected CXResponseObserver<ListData<AFeed>> getFeedObserver() {
        if (feedObserver == null) {
            feedObserver = new ListLoadObserver<>(refreshLayout, this);
        }
        return feedObserver;
    }

    @Override
    public void loadData() {
        // Only scrolls the list back to the top and fetches nothing.
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onRefresh(RefreshLoadView refreshLayout) {
        loadFeeds();
    }

    @Override
    public void onLoadMore(RefreshLoadView refreshLayout) {
        // Loading more goes to the onFeedsReady hook, which does nothing here unless a subclass
        // overrides it.
        onFeedsReady();
    }

    @Override
    public void onResource(Resource<ListData<AFeed>> resource) {

    }

    @Override
    public void onData(ListData<AFeed> t) {
        // Every delivered result is treated as a refresh and replaces the whole list; a null item
        // list becomes empty.
        setFeeds(t.getItemsOrEmpty(), true);
    }

    @Override
    public void onDestroyView() {
        // Nulling the adapter and observer makes the next onActivityCreated build a fresh adapter
        // for the new recycler view and a fresh observer tied to the new refresh layout.
        super.onDestroyView();
        if (feedAdapterHelper != null) {
            feedAdapterHelper.release();
        }
        feedAdapter = null;
        feedObserver = null;
    }

    /**
     * convert casts each row, so every data item must be an AFeed and every holder a
     * CXBaseViewHolder; binding itself is left to the FeedViewController.
     */
    class FeedListAdapter extends CXBaseQuickAdapter {
        private FeedViewController controller;

        FeedListAdapter(int layoutResId, List<AFeed> data,
                               FeedViewController controller) {
            super(layoutResId, data);
            this.controller = controller;
        }

        protected void bindFeed(CXBaseViewHolder helper, AFeed item) {
            controller.bindFeed(item, helper);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindFeed((CXBaseViewHolder) helper, (AFeed) item);
        }
    }
}
