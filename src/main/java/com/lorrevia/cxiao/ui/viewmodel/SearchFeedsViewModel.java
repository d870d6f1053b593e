/*
 * Keeps two independent pagers from the feed repository: one from getPinnedFeeds for browsing and
 * one from getNewFeeds for search. Each is created and attached on its first refresh call,
 * refreshed with the query, and extended by its matching load-more call. Calling a load-more
 * method before its refresh throws IllegalStateException.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.model.FeedRepository;
import com.lorrevia.cxiao.model.entity.MessageQuery;

public class SearchFeedsViewModel extends CXBaseViewModel {

    /**
     * Browse pager, used only by loadFeeds and loadMoreFeeds.
     */
    private FeedRepository.FeedListData feedPager;
    /**
     * Search pager, kept apart so a search refreshes only this list and leaves the browse list as
     * it was.
     */
    private FeedRepository.FeedListData searchPager;
    public NetworkBoundResource<ListData<AFeed>> loadFeeds(MessageQuery query) {
        if (feedPager == null) {
            // Unlike the main feeds tab, setListenPublish is not called on this pager.
            feedPager = preferences.getFeedRepository().getPinnedFeeds();
            feedPager.attach(this);
        }
        feedPager.refresh(query);
        return feedPager;
    }

    public NetworkBoundResource<ListData<AFeed>> loadMoreFeeds(MessageQuery query) {
        if (feedPager == null) {
            // No browse pager exists until loadFeeds has run once.
            throw new IllegalStateException();
        }
        feedPager.loadMore(query);
        return feedPager;
    }

    public NetworkBoundResource<ListData<AFeed>> searchFeeds(MessageQuery query) {
        if (searchPager == null) {
            searchPager = preferences.getFeedRepository().getNewFeeds();
            searchPager.attach(this);
        }
        searchPager.refresh(query);
        return searchPager;
    }
    public NetworkBoundResource<ListData<AFeed>> loadMoreSearchFeeds(MessageQuery query) {
        if (searchPager == null) {
            // No search pager exists until searchFeeds has run once.
            throw new IllegalStateException();
        }
        searchPager.loadMore(query);
        return searchPager;
    }
}
