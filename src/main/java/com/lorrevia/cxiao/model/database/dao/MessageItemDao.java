package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.MessageItem;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

/**
 * Deletes work on everything, by user or by clause. queryPage takes its limit as a String, and
 * queryWhere takes its arguments as one String.
 */
public interface MessageItemDao {

    long insert(MessageItem messageItem);

    int deleteAll(DataStore dataStore);

    int deleteByUser(DataStore dataStore, String whereArg);

    int deleteWhere(DataStore dataStore, String clause);

    FeedQuery<List<MessageItem>> query(DataStore dataStore, String[] projection, String sort);

    FeedQuery<List<MessageItem>> queryPage(DataStore dataStore, String[] projection, String limit);

    FeedQuery<List<MessageItem>> queryWhere(DataStore dataStore, String args, String sort);
}
