/*
 * Fetches the read records from the feed repository and attaches a fresh resource to this view
 * model on each call.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AMRead;

import java.util.List;

public class FeedInteractiveReadTabViewModel extends CXBaseViewModel {

    public NetworkBoundResource<List<AMRead>> fetchReads() {
        return preferences.getFeedRepository().getReadRecords().attach(this);
    }
}
