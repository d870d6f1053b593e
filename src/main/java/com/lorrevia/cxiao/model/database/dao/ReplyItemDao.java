package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.ReplyItem;
import com.lorrevia.data.provider.FeedQuery;

/**
 * No method takes a DataStore. Rows are found by the user id.
 */
public interface ReplyItemDao {
    int update(ReplyItem values, String whereClause);

    long insert(ReplyItem item);

    FeedQuery<ReplyItem> query(String selection);
}
