package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.AccountInfo;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.Condition;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

/**
 * Declares storage for AccountInfo rows. insert takes only the bean, while the deletes, the update
 * and every query take a DataStore. Queries narrow rows by id, school, a Condition or a distinct
 * match, and each result comes wrapped in FeedQuery.
 */
public interface AccountInfoDao {
    long insert(AccountInfo item);

    int deleteAll(DataStore dataStore);

    int deleteWhere(DataStore dataStore, String selection);

    /**
     * The new values come as an AccountInfo bean, and the selection picks which rows receive them.
     */
    int update(AccountInfo values, DataStore dataStore, String selection);

    FeedQuery<List<AccountInfo>> query(DataStore dataStore, String[] projection);

    FeedQuery<List<AccountInfo>> queryWithOrder(DataStore dataStore, String[] projection, String orderBy);

    /**
     * This query and queryNames return lists of strings rather than AccountInfo beans.
     */
    FeedQuery<List<String>> queryIdsByCondition(DataStore dataStore, Condition condition, String orderBy);

    FeedQuery<List<AccountInfo>> queryById(DataStore dataStore, String userId);

    FeedQuery<List<AccountInfo>> queryBySchool(DataStore dataStore, String schoolId, String type);

    FeedQuery<List<AccountInfo>> queryByCondition(DataStore dataStore, Condition condition, String orderBy);

    FeedQuery<List<String>> queryNames(DataStore dataStore, Condition condition, String orderBy);

    FeedQuery<List<AccountInfo>> queryDistinct(DataStore dataStore, Condition condition, String orderBy);
}
