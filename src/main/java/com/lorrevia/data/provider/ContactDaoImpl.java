/*
 * Builds the MsgUser writes and reads, each limited to the store's user type in the _otp column.
 * Deletes and inserts go through DbHelper: while a Transaction is open they are only queued and
 * return 0. query only builds a FeedQuery, which runs when list() or call() is invoked.
 */
package com.lorrevia.data.provider;

import android.content.ContentValues;

import com.lorrevia.cxiao.model.bean.Account;
import com.lorrevia.cxiao.model.database.dao.AccountDao;
import com.lorrevia.cxiao.model.session.DataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * MsgUser table: the users a feed was sent to. deleteWhere takes a msguniq, query the feed ids.
 */
final class ContactDaoImpl extends DaoBase implements AccountDao {

    @Override
    public int deleteWhere(DataStore dataStore, String selection) {
        // Deletes the rows of one msguniq for this user type. It returns the deleted row count, or
        // 0 when the delete is batched.
        return DbHelper.delete(TableNames.tableUris.get("MsgUser"), "_otp=? AND msguniq=?",
                new String[] {dataStore.getUserType(), selection});
    }

    @Override
    public int deleteAll(DataStore dataStore) {
        return DbHelper.delete(TableNames.tableUris.get("MsgUser"), "_otp=?",
                new String[] {dataStore.getUserType()});
    }

    @Override
    public long insert(Account item) {
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(item, values);
        return DbHelper.insert(TableNames.tableUris.get("MsgUser"), values);
    }

    @Override
    public FeedQuery<List<Account>> query(DataStore dataStore, String[] projection, String sortOrder) {
        // Example: user type u and projection {"a","b"} give "_otp=? AND fId IN (?,?)" with args
        // u, a, b. The projection must not be null, since appendFilter reads its length.
        StringBuilder selection = new StringBuilder("_otp=?");
        ArrayList<String> args = new ArrayList<String>();
        args.add(dataStore.getUserType());
        DbHelper.appendFilter("fId", false, projection, selection, args);
        return new FeedQuery<List<Account>>(FeedUris.contentUri(), "MsgUser", null,
                selection.toString(), args.toArray(new String[args.size()]), sortOrder, null,
                "java.util.List<TblMsgUser>");
    }
}
