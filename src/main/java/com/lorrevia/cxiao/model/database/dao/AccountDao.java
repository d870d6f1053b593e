/*
 * Declares storage operations for Account rows: the deletes and the query take a DataStore, insert
 * takes only the item, and the query result comes wrapped in FeedQuery.
 */
package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.Account;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

public interface AccountDao {
    int deleteWhere(DataStore dataStore, String selection);

    int deleteAll(DataStore dataStore);

    long insert(Account item);

    FeedQuery<List<Account>> query(DataStore dataStore, String[] projection, String sortOrder);
}
