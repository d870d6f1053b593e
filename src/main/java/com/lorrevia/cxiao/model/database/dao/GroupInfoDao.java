/*
 * Declares insert, delete-all and two list queries for GroupInfo; queryGrouped adds a groupBy
 * array to the plain query's arguments.
 */
package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.GroupInfo;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

public interface GroupInfoDao {
    long insert(GroupInfo group);

    int deleteAll(DataStore dataStore);

    FeedQuery<List<GroupInfo>> query(DataStore dataStore, String[] projection, String sortOrder);

    FeedQuery<List<GroupInfo>> queryGrouped(DataStore dataStore, String[] projection, String[] groupBy, String sortOrder);
}
