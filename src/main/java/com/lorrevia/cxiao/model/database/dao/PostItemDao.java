/*
 * Declares insert, delete-all and one list query for PostItem; the query takes a projection but no
 * sort order.
 */
package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.PostItem;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

public interface PostItemDao {
    long insert(PostItem item);

    int deleteAll(DataStore dataStore);

    FeedQuery<List<PostItem>> query(DataStore dataStore, String[] projection);
}
