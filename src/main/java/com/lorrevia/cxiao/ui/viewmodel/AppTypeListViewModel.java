package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.model.FeedWorkOrderRepository;
import com.lorrevia.cxiao.model.entity.MessageUserQuery;

/**
 * The feeds of one app type that concern the user (/message/query/specify/list). One pager per
 * view model; loadFeedPage loads the first page, refreshFeeds the next.
 */
public class AppTypeListViewModel extends CXBaseViewModel {

    private FeedWorkOrderRepository.WorkOrderFeedListData feedPager;

    public NetworkBoundResource<ListData<AFeed>> loadFeedPage(MessageUserQuery filter) {
        if (feedPager == null) {
            feedPager = preferences.getFeedWorkOrderRepository().newFeedListData();
            feedPager.attach(this);
        }
        feedPager.refresh(filter);
        return feedPager;
    }

    public NetworkBoundResource<ListData<AFeed>> refreshFeeds(MessageUserQuery filter) {
        if (feedPager == null) {
            return loadFeedPage(filter);
        }
        feedPager.loadMore(filter);
        return feedPager;
    }
}
