/*
 * Declares one list query for VoteInfo that takes a DataStore, an argument string and a sort
 * string.
 */
package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.VoteInfo;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

public interface VoteInfoDao {
    FeedQuery<List<VoteInfo>> queryWhere(DataStore dataStore, String args, String sort);
}
