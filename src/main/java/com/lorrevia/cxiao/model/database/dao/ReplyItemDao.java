package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.ReplyItem;
import com.lorrevia.data.provider.FeedQuery;

/**
 * No method takes a DataStore. queryByKey takes a selection string.
 */
public interface ReplyItemDao {
    int update(ReplyItem values, String whereClause);

    long insert(ReplyItem item);

    FeedQuery<ReplyItem> queryByKey(String selection);
}
