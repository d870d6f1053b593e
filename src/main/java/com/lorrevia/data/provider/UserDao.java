/*
 * Inserts, updates and queries the User table by oId alone, with no _otp owner scope; writes use
 * DaoBase.newValues, so they join an active Transaction.
 */
package com.lorrevia.data.provider;

import android.content.ContentValues;
import android.net.Uri;

import com.lorrevia.cxiao.model.bean.ReplyItem;
import com.lorrevia.cxiao.model.database.dao.ReplyItemDao;

final class UserDao extends DaoBase implements ReplyItemDao {

    @Override
    public long insert(ReplyItem row) {
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(row, values);
        return DbHelper.insert(TableNames.tableUris.get("User"), values);
    }

    @Override
    public int update(ReplyItem row,  String uid) {
        // The uid parameter is matched against the oId column.
        String where = "oId=?";
        String[] whereArgs = new String[]{uid};
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(row, values);
        return DbHelper.update(TableNames.tableUris.get("User"), values, where, whereArgs);
    }

    @Override
    public FeedQuery<ReplyItem> query(String uid) {
        String where = "oId=?";
        String[] whereArgs = new String[]{uid};
        Uri uri = FeedUris.contentUri();
        // Builds a single-row query description for the row with that oId; nothing runs until the
        // caller executes it.
        return new FeedQuery<ReplyItem>(uri, "User",
                null, where, whereArgs, null, null, "TblUser");
    }
}
