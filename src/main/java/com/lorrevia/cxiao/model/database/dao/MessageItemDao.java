package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.MessageItem;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

/**
 * Deletes work on everything, by feed or by id. queryByUser takes one feed id, the other queries an
 * array of ids.
 */
public interface MessageItemDao {

    long insert(MessageItem messageItem);

    int deleteByUser(DataStore dataStore);

    int deleteByUserAndKey(DataStore dataStore, String whereArg);

    int deleteByUserAndKeyAlt(DataStore dataStore, String clause);

    FeedQuery<List<MessageItem>> queryByUserAndArgs(DataStore dataStore, String[] projection, String sort);

    FeedQuery<List<MessageItem>> queryByUserAndArgsAlt(DataStore dataStore, String[] projection, String limit);

    FeedQuery<List<MessageItem>> queryByUser(DataStore dataStore, String args, String sort);
}
