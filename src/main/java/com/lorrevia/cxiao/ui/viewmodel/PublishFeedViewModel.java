/*
 * Submits a publish request to the feed repository and returns the attached publish result
 * resource; no state is held.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.FeedRepository;

public class PublishFeedViewModel extends CXBaseViewModel {
    public NetworkBoundResource<FeedRepository.PublishResult> publishFeed(FeedRepository.PublishRequest request) {
        return preferences.getFeedRepository().publish(request).attach(this);
    }
}
