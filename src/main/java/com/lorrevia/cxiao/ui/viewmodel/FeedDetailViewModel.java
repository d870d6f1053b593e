package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AFeed;

public class FeedDetailViewModel extends CXBaseViewModel {

    /**
     * One feed from the feed table, refreshed from the server.
     */
    public NetworkBoundResource<AFeed> loadFeed(String feedId) {
        return preferences.getFeedRepository().getFeedDetail(feedId).attach(this);
    }

    /**
     * One feed from the pinned-feed table.
     */
    public NetworkBoundResource<AFeed> loadLocalFeed(String feedId) {
        return preferences.getFeedRepository().getFeedSummary(feedId).attach(this);
    }
}
