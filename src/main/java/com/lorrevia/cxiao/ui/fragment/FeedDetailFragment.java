/*
 * Shows a single feed in a scrolling detail view. onActivityCreated picks a local or a remote load
 * for feedId and passes the result to loadFeed. loadFeed shows a spinner, then either binds the
 * feed through a FeedViewController or shows the empty view. The presenter and view holder are
 * built on first data and torn down in onDestroyView.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.text.FeedTextProviders;
import com.lorrevia.cxiao.ui.view.NineLayout;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.FeedDetailViewModel;

@Binding(value = "vfdf")
public class FeedDetailFragment extends BaseFragment {
    protected NestedScrollView scrollView;
    protected LinearLayout container;
    protected CXBaseViewHolder viewHolder;
    protected String feedId;
    protected boolean isLocal;
    protected ProgressBar progressBar;

    protected View contentView;
    protected View emptyView;
    protected NineLayout imageLayout;
    protected FeedViewController feedPresenter;

    String title;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_view_feed_detail;
    }

    @Override
    public void onActivityCreated(Bundle saveState) {
        super.onActivityCreated(saveState);
        // title, feedId, isLocal and the bound views are all read here, so they must already be
        // set when this runs.
        getTitleBar().setTitle(title)
            .setBackVisible(true);
        // The detail view lifts the image cap, so every image of the feed is laid out.
        imageLayout.setImgLimit(Integer.MAX_VALUE);

        FeedDetailViewModel viewModel = getViewModel(FeedDetailViewModel.class);
        // isLocal only decides which ViewModel source feeds the shared display path below.
        NetworkBoundResource<AFeed> resource = isLocal ?
            viewModel.loadLocalFeed(feedId) : viewModel.loadFeed(feedId);
        loadFeed(resource);
    }

    protected void loadFeed(NetworkBoundResource<AFeed> resource) {
        // The spinner stays visible until the first emission reaches showFeed, whether or not that
        // emission holds a feed.
        progressBar.setVisibility(View.VISIBLE);
        resource.getResult().observe(this, new CXResponseObserver() {
            @Override
            public void onData(Object value) {
                showFeed((AFeed) value);
            }

            public void showFeed(AFeed feed) {
                progressBar.setVisibility(View.GONE);
                // A feed with a null id counts as no data, the same as a null feed, and shows the
                // empty view.
                if (feed != null && feed.getFeedId() != null) {
                    emptyView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    // The presenter and view holder are created once per view and reused, so each
                    // later emission rebinds the same views.
                    if (feedPresenter == null) {
                        feedPresenter = new FeedViewController(FeedDetailFragment.this,
                            new FeedTextProviders.FavorTextProvider(),
                            new FeedTextProviders.CommentTextProvider());
                    }
                    if (viewHolder == null) {
                        viewHolder = new CXBaseViewHolder(contentView);
                    }
                    feedPresenter.bindFeed(feed, viewHolder);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released and cleared with the view. The next view then builds a new
        // presenter and holder instead of binding into views that are gone.
        if (feedPresenter != null) {
            feedPresenter.release();
            feedPresenter = null;
        }
        viewHolder = null;
    }
}
