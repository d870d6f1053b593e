/*
 * Lists the feeds that match a MessageQuery, with an optional title and subtitle. loadFeeds and
 * onFeedsReady both clear the query's pagination time, then hand the view model's LiveData to the
 * inherited observeFeedPage or observeFeedRefresh. The inner FeedAdapter opens FeedDetailFragment
 * when a feed's "more" is tapped. newIntentFrom builds the query for one member's feeds.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AComment;
import com.lorrevia.cxiao.bean.base.AFavor;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.entity.MessageQuery;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.text.FeedTextProviders;
import com.lorrevia.cxiao.ui.view.NineLayout;
import com.lorrevia.cxiao.ui.view.feed.CommentPrecisLayout;
import com.lorrevia.cxiao.ui.view.feed.FavorPrecisLayout;
import com.lorrevia.cxiao.ui.viewmodel.SearchFeedsViewModel;
import com.lorrevia.cxiao.util.StringUtil;

@Binding(value = "sfsf")
public class SearchFeedsBaseFragment extends FeedListFragment {
    /**
     * One query object is used for every request, and each load clears its pagination time before
     * sending it.
     */
    MessageQuery searchParams;
    String title;
    String subtitle;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setBackVisible(true);
        // An empty title or subtitle leaves the title bar's default in place; the subtitle is only
        // made visible when there is text.
        if (!StringUtil.isEmpty(title)) {
            getTitleBar().setTitle(title);
        }

        if (!StringUtil.isEmpty(subtitle)) {
            getTitleBar().setSubtitle(subtitle);
            getTitleBar().setSubtitleVisible(true);
        }
    }

    @Override
    protected FeedViewController createFeedAdapterHelper() {
        return new FeedAdapter(this, new FeedTextProviders.FavorTextProvider(),
                new FeedTextProviders.CommentTextProvider());
    }

    @Override
    protected void loadFeeds() {
        SearchFeedsViewModel vm = getViewModel(SearchFeedsViewModel.class);
        // The pagination time is cleared, so the request carries no time cursor.
        searchParams.setPaginationTime(null);
        observeFeedPage(vm.loadFeeds(searchParams));
    }

    @Override
    protected void onFeedsReady() {
        SearchFeedsViewModel vm = getViewModel(SearchFeedsViewModel.class);
        searchParams.setPaginationTime(null);
        // The follow-up load also clears the pagination time and sends the same query through
        // loadMoreFeeds.
        observeFeedRefresh(vm.loadMoreFeeds(searchParams));
    }

    class FeedAdapter extends FeedViewController {
        public FeedAdapter(BaseFragment fragment, FavorPrecisLayout.NameProvider<AFavor> favorNameProvider, CommentPrecisLayout.CommentTextProvider<AComment> commentTextProvider) {
            super(fragment, favorNameProvider, commentTextProvider);
        }

        @Override
        public void onMoreClick(NineLayout v, Object token) {
            // The token must be the feed ID as a String, or the cast throws ClassCastException.
            String feedId = (String) token;
            Intent next = RouteActivity.newIntent(SearchFeedsBaseFragment.this.getContext(), FeedDetailFragment.class);
            next.putExtra("title", SearchFeedsBaseFragment.this.getResources().getString(R.string.view_feed_detail_title));
            next.putExtra("feed_id", feedId);
            // The detail screen is opened with "is_maint_table" set to false.
            next.putExtra("is_maint_table", false);
            SearchFeedsBaseFragment.this.startActivity(next);
        }
    }

    /**
     * The feeds posted in groupNo about one member (a parent's child), seen by fromUserId; the
     * member's name is the title.
     */
    public static Intent newIntentFrom(Context context, String fromUserId, String groupNo, AGroupMember member) {
        Intent intent = RouteActivity.newIntent(context, SearchFeedsBaseFragment.class);
        MessageQuery query = new MessageQuery();
        query.setGroupNo(groupNo);
        query.setFromUserId(fromUserId);
        // The query is narrowed to the member by their unique ID, not their user ID.
        query.setRelationId(member.getUserUniqueId());
        AutoHelper.putObjectToIntent(intent, "query", query);
        // orEmpty keeps the title extra non-null, and an empty title is then skipped by
        // onActivityCreated.
        intent.putExtra("title", StringUtil.orEmpty(member.getUserName()));
        return intent;
    }
}
