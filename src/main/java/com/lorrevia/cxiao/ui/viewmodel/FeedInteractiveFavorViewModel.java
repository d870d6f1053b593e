package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.FeedRepository;
import com.lorrevia.cxiao.model.entity.AgreeQuery;

public class FeedInteractiveFavorViewModel extends CXBaseViewModel {

    private FeedRepository.FavorListData favors;

    /**
     * The pager for the query's feed is created and attached on the first call; each call reloads
     * the first page and returns the same object.
     */
    public NetworkBoundResource refreshFavors(AgreeQuery query) {
        if (favors == null) {
            favors = preferences.getFeedRepository().getFavorData(query.getMsgUuid());
            favors.attach(this);
        }
        favors.refresh(query);
        return favors;
    }

    public NetworkBoundResource loadMoreFavors(AgreeQuery query) {
        if (favors == null) {
            return refreshFavors(query);
        }
        favors.loadMore(query);
        return favors;
    }
}
