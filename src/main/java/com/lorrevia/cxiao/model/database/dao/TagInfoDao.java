/*
 * Declares insert, two deletes and one list query for TagInfo; deleteAll takes only the DataStore,
 * while deleteWhere also takes a selection.
 */
package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.TagInfo;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.FeedQuery;

import java.util.List;

public interface TagInfoDao {

    long insert(TagInfo tagInfo);

    int deleteAll(DataStore dataStore);

    int deleteWhere(DataStore dataStore, String selection);

    FeedQuery<List<TagInfo>> query(DataStore dataStore, String[] projection, String sortOrder);
}
