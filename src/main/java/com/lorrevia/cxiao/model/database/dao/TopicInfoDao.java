/*
 * Declares storage for TopicInfo: insert, delete-all and four queries. queryStrings returns
 * strings and countWhere returns an Integer, both wrapped in FeedQuery.
 */
package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.TopicInfo;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.Condition;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

public interface TopicInfoDao {
    long insert(TopicInfo topicInfo);

    int deleteAll(DataStore dataStore);

    FeedQuery<List<String>> queryStrings(DataStore dataStore, Condition condition, String groupBy, String orderBy);

    FeedQuery<List<TopicInfo>> queryById(DataStore dataStore, String orderBy);

    FeedQuery<Integer> countWhere(DataStore dataStore, String groupBy, String topicName);

    /**
     * The only method here that takes a raw clause together with its own argument array.
     */
    FeedQuery<List<TopicInfo>> queryWithArgs(DataStore dataStore, String clause, String[] args);
}
