/*
 * Writes and reads MTime rows limited to the store's user type in _otp. Writes go through
 * DbHelper, so they are queued and return 0 while a Transaction is open.
 */
package com.lorrevia.data.provider;

import android.content.ContentValues;

import com.lorrevia.cxiao.model.bean.TagInfo;
import com.lorrevia.cxiao.model.database.dao.TagInfoDao;
import com.lorrevia.cxiao.model.session.DataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * MTime table: the times of a feed. deleteWhere takes a row id, query the feed ids.
 */
final class CountDaoImpl extends DaoBase implements TagInfoDao {

    @Override
    public long insert(TagInfo tagInfo) {
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(tagInfo, values);
        // Returns the new row id, or -1 when the provider returns no uri.
        return DbHelper.insert(TableNames.tableUris.get("MTime"), values);
    }

    @Override
    public int deleteAll(DataStore dataStore) {
        return DbHelper.delete(TableNames.tableUris.get("MTime"), "_otp=?",
                new String[] {dataStore.getUserType()});
    }

    @Override
    public int deleteWhere(DataStore dataStore, String selection) {
        // Deletes only the rows that match both the user type and the given oId.
        return DbHelper.delete(TableNames.tableUris.get("MTime"), "_otp=? AND oId=?",
                new String[] {dataStore.getUserType(), selection});
    }

    @Override
    public FeedQuery<List<TagInfo>> query(DataStore dataStore, String[] projection, String sortOrder) {
        StringBuilder selection = new StringBuilder("_otp=?");
        ArrayList<String> args = new ArrayList<String>();
        args.add(dataStore.getUserType());
        DbHelper.appendFilter("fId", false, projection, selection, args);
        // The table name travels in the selection spec built by DbHelper.buildSpec, not in the
        // uri. The result key picks the mapper from TableNames.rowMappers.
        return new FeedQuery<List<TagInfo>>(FeedUris.contentUri(), "MTime", null,
                selection.toString(), args.toArray(new String[args.size()]), sortOrder, null,
                "java.util.List<TblMTime>");
    }
}
