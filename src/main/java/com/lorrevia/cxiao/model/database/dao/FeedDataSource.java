/*
 * Declares storage for TimelineItem rows: insert takes only the item, and deletes, update and
 * queries also take a DataStore and a where argument.
 */
package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.TimelineItem;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

public interface FeedDataSource {

    int deleteWhere(DataStore dataStore, String whereArg);

    int update(TimelineItem item, DataStore dataStore, String whereArg);

    long insert(TimelineItem item);

    FeedQuery<List<TimelineItem>> query(DataStore dataStore, String[] projection, String sortOrder);

    int deleteByUser(DataStore dataStore, String whereArg);

    FeedQuery<List<TimelineItem>> queryWhere(DataStore dataStore, String whereArg);

    /**
     * Returns a single TimelineItem for one id rather than a list.
     */
    FeedQuery<TimelineItem> queryOne(DataStore dataStore, String itemId);
}
