/*
 * Shows the main feed list in a tab, with a search button in the title bar, on top of
 * FeedListFragment's list handling. Both loading hooks build a MessageQuery flagged as the main
 * list, send it to MainTabFeedsViewModel and pass the returned result to the parent's observe
 * methods. A local broadcast receiver is registered when the activity is created and unregistered
 * in onDestroyView. While registered, it scrolls the list back to the top each time a new-feed
 * publish action is broadcast.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.model.entity.MessageQuery;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.viewmodel.MainTabFeedsViewModel;

public class FeedsTabFragment extends FeedListFragment implements View.OnClickListener {

    private BroadcastReceiver publishReceiver;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_tab_feeds;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.main_tab_feeds)
                .setRightImageButton(R.drawable.ic_title_bar_search, this);

        // Registered through LocalBroadcastManager, so only broadcasts sent through the same
        // app-local manager with this action string reach it.
        publishReceiver = new ScrollToTopReceiver();
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(publishReceiver,
                new IntentFilter("com.lorrevia.cxiao.action.PUBLISH_NEW_FEED"));
    }

    @Override
    protected void loadFeeds() {
        MessageQuery query = new MessageQuery();
        query.setMainList(true);
        // A new query is built on each call, so this fragment keeps no query or paging state
        // between loads.
        observeFeedPage(getViewModel(MainTabFeedsViewModel.class).loadFeeds(query));
    }

    @Override
    protected void onFeedsReady() {
        MessageQuery query = new MessageQuery();
        query.setMainList(true);
        observeFeedRefresh(getViewModel(MainTabFeedsViewModel.class).loadMoreFeeds(query));
    }

    @Override
    protected CXResponseObserver<ListData<AFeed>> getFeedObserver() {
        return super.getFeedObserver().attachView(this);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.title_bar_right_img_btn) {
            startActivity(RouteActivity.newIntent(getActivity(), SearchFeedsByFragment.class));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The null check and the reset to null make a repeated onDestroyView skip unregistering a
        // receiver that is already removed.
        if (publishReceiver != null) {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(publishReceiver);
            publishReceiver = null;
        }
    }

    class ScrollToTopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Jumps to the first item without a smooth scroll; recyclerView is the list field of
            // the enclosing fragment.
            recyclerView.scrollToPosition(0);
        }
    }
}
