package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.UserProfile;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

/**
 * Deletes take a single argument: an id, a feed id or a state. Counts come back as a plain int,
 * lists wrapped in FeedQuery.
 */
public interface UserProfileDao {
    long insert(UserProfile item);

    int deleteByOwner(DataStore dataStore, String whereArg);

    int deleteByOwnerAndKey(DataStore dataStore, String whereClause);

    FeedQuery<List<UserProfile>> queryList(DataStore dataStore, String[] projection, String sortOrder);

    int deleteByOwnerAndType(DataStore dataStore, String selection);
}
