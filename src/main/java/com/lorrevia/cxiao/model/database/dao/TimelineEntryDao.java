/*
 * Declares storage for timeline rows. Writes take a TimelineItem, query returns lists of
 * TimelineEntry, and queryOne returns one TimelineItem for an id.
 */
package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.TimelineEntry;
import com.lorrevia.cxiao.model.bean.TimelineItem;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

public interface TimelineEntryDao {
    int update(TimelineItem values, DataStore dataStore, String whereClause);

    /**
     * Unlike update and the deletes, insert takes no DataStore.
     */
    long insert(TimelineItem item);

    FeedQuery<List<TimelineEntry>> query(DataStore dataStore, String[] projection, String sortOrder);

    int deleteAll(DataStore dataStore);

    int deleteWhere(DataStore dataStore, String whereClause);

    FeedQuery<TimelineItem> queryOne(DataStore dataStore, String itemId);
}
