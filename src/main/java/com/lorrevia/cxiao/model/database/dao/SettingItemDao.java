package com.lorrevia.cxiao.model.database.dao;

import com.lorrevia.cxiao.model.bean.SettingItem;
import com.lorrevia.data.provider.FeedQuery;

/**
 * No method takes a DataStore. queryByKey looks rows up by their autoLogin state.
 */
public interface SettingItemDao {

    FeedQuery<SettingItem> queryByKey(String key);

    int update(SettingItem item, String whereClause);

    long insert(SettingItem item);

    int delete(SettingItem item);
    int updateAll(SettingItem item);
}
