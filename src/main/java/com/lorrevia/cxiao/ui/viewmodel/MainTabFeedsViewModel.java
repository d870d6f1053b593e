/*
 * Drives a paged feed list. loadFeeds creates one pager from the feed repository on first use,
 * calls setListenPublish(true), attaches it, then refreshes it with the query; loadMoreFeeds
 * extends that same pager, so loadFeeds must run first.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.model.FeedRepository;
import com.lorrevia.cxiao.model.entity.MessageQuery;

public class MainTabFeedsViewModel extends CXBaseViewModel {

    /**
     * Created once and reused, so refresh and loadMore act on the same list.
     */
    private FeedRepository.FeedListData feedPager;

    public NetworkBoundResource<ListData<AFeed>> loadFeeds(MessageQuery query) {
        if (feedPager == null) {
            feedPager = preferences.getFeedRepository().getFeedList();
            feedPager.setListenPublish(true);
            feedPager.attach(this);
        }
        feedPager.refresh(query);
        return feedPager;
    }

    public NetworkBoundResource<ListData<AFeed>> loadMoreFeeds(MessageQuery query) {
        if (feedPager == null) {
            // Thrown when loadMoreFeeds runs before any loadFeeds, since there is no pager yet to
            // extend.
            throw new IllegalStateException();
        }
        feedPager.loadMore(query);
        return feedPager;
    }
}
