package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.SettingItem;
import com.lorrevia.data.provider.FeedQuery;

/**
 * No method takes a DataStore. Items are looked up by key alone.
 */
public interface SettingItemDao {

    FeedQuery<SettingItem> queryByKey(String key);

    int update(SettingItem item, String whereClause);

    long insert(SettingItem item);

    int delete(SettingItem item);
}
