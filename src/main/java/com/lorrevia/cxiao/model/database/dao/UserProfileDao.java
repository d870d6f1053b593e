package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.UserProfile;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

/**
 * Deletes take either a single argument or a whole clause. Counts come back as a plain int, lists
 * wrapped in FeedQuery.
 */
public interface UserProfileDao {
    long insert(UserProfile item);

    int deleteByUser(DataStore dataStore, String whereArg);

    int deleteWhere(DataStore dataStore, String whereClause);

    FeedQuery<List<UserProfile>> query(DataStore dataStore, String[] projection, String sortOrder);

    int countWhere(DataStore dataStore, String selection);
}
