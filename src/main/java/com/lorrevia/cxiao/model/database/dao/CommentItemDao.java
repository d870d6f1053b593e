package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.CommentItem;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

/**
 * Comments can be deleted all at once, by feed, by id or by parent. Counts return a plain int, while
 * lists come wrapped in FeedQuery.
 */
public interface CommentItemDao {
    long insertComment(CommentItem comment);

    int deleteByUser(DataStore dataStore);

    int deleteByUserAndScope(DataStore dataStore, String whereArg);

    int deleteByUserAndFilter(DataStore dataStore, String selection);

    int updateComment(CommentItem values, DataStore dataStore, String selection);

    FeedQuery<List<CommentItem>> queryComments(DataStore dataStore, String[] projection, String sortOrder);

    FeedQuery<List<CommentItem>> queryCommentsAnd(DataStore dataStore, String[] projection, String limit);

    FeedQuery<List<CommentItem>> queryCommentsByScope(DataStore dataStore, String[] projection, String sortOrder);

    int deleteByUserAndKey(DataStore dataStore, String selection);
}
