package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.CommentItem;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

/**
 * Comments can be deleted all at once, by parent or by clause. The limit for queryPage is passed
 * as a String. Counts return a plain int, while lists come wrapped in FeedQuery.
 */
public interface CommentItemDao {
    long insert(CommentItem comment);

    int deleteAll(DataStore dataStore);

    int deleteByParent(DataStore dataStore, String whereArg);

    int deleteWhere(DataStore dataStore, String selection);

    int update(CommentItem values, DataStore dataStore, String selection);

    FeedQuery<List<CommentItem>> query(DataStore dataStore, String[] projection, String sortOrder);

    FeedQuery<List<CommentItem>> queryPage(DataStore dataStore, String[] projection, String limit);

    FeedQuery<List<CommentItem>> queryLatest(DataStore dataStore, String[] projection, String sortOrder);

    int countWhere(DataStore dataStore, String selection);
}
