/*
 * Writes and counts rows of the UserDB table through DbHelper and FeedQuery.
 */
package com.lorrevia.data.provider;

import android.content.ContentValues;
import android.net.Uri;

import com.lorrevia.cxiao.model.bean.Credentials;
import com.lorrevia.cxiao.model.database.dao.CredentialsDao;

final class UserDbDao extends DaoBase implements CredentialsDao {

    @Override
    public int insert(Credentials row) {
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(row, values);
        // The row is stored through DbHelper.update with null selection and arguments, and that
        // call's int result is returned.
        return DbHelper.update(TableNames.tableUris.get("UserDB"), values, null, null);
    }

    @Override
    public FeedQuery<Integer> countByUserAndAction(String userId, String action) {
        String where = "_user_id_=? AND _action_=?";
        String[] whereArgs = new String[]{userId,action};
        Uri uri = FeedUris.contentUri();
        // The projection COUNT(1) makes the query yield one count of the rows that match both the
        // user id and the action.
        return new FeedQuery<Integer>(uri, "UserDB",
                new String[]{"COUNT(1)"}, where, whereArgs, null, null, "COUNT_INT");
    }
}
