/*
 * Declares inserting Credentials and a count, wrapped in FeedQuery, that takes two strings.
 */
package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.Credentials;
import com.lorrevia.data.provider.FeedQuery;

public interface CredentialsDao {
    int insert(Credentials credentials);

    FeedQuery<Integer> countByUserAndAction(String users, String li);
}
