/*
 * Reads and writes LoginAccount rows through DbHelper and FeedQuery. Unlike the other tables, no
 * selection here includes a user type, so every call spans all stored logins. Writes are queued
 * and return 0 while a Transaction is open.
 */
package com.lorrevia.data.provider;

import android.content.ContentValues;

import com.lorrevia.cxiao.model.bean.SettingItem;
import com.lorrevia.cxiao.model.database.dao.SettingItemDao;

/**
 * LoginAccount table of main.db: the active login has autoLogin 2 (see UserRepository).
 */
final class LoginAccountDaoImpl extends DaoBase implements SettingItemDao {

    @Override
    public FeedQuery<SettingItem> queryByKey(String key) {
        // The key is matched against autoLogin. The result key is TblLoginAccount rather than a
        // list key.
        return new FeedQuery<SettingItem>(FeedUris.contentUri(), "LoginAccount",
                null, "autoLogin=?", new String[] {key}, null, null, "TblLoginAccount");
    }

    /** Updates the rows of the user id given as the second argument. */
    @Override
    public int update(SettingItem item, String whereClause) {
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(item, values);
        return DbHelper.update(TableNames.tableUris.get("LoginAccount"), values, "uId=?",
                new String[] {whereClause});
    }

    @Override
    public long insert(SettingItem item) {
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(item, values);
        return DbHelper.insert(TableNames.tableUris.get("LoginAccount"), values);
    }

    @Override
    public int delete(SettingItem item) {
        // Only the account value of item is used for the match.
        return DbHelper.delete(TableNames.tableUris.get("LoginAccount"), "account=?",
                new String[] {item.getAccount()});
    }

    @Override
    public int updateAll(SettingItem item) {
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(item, values);
        // With a null selection and null args the provider gets no filter, so the update is not
        // limited to any row.
        return DbHelper.update(TableNames.tableUris.get("LoginAccount"), values, null, null);
    }
}
