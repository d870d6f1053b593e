/*
 * Stores and reads App rows for the store's user type. query returns a FeedQuery that runs only
 * when list() or call() is invoked.
 */
package com.lorrevia.data.provider;

import android.content.ContentValues;

import com.lorrevia.cxiao.model.bean.PostItem;
import com.lorrevia.cxiao.model.database.dao.PostItemDao;
import com.lorrevia.cxiao.model.session.DataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * App table: the apps of the user. query takes the app types.
 */
final class FileDaoImpl extends DaoBase implements PostItemDao {

    @Override
    public long insert(PostItem item) {
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(item, values);
        return DbHelper.insert(TableNames.tableUris.get("App"), values);
    }

    @Override
    public int deleteAll(DataStore dataStore) {
        return DbHelper.delete(TableNames.tableUris.get("App"), "_otp=?",
                new String[] {dataStore.getUserType()});
    }

    @Override
    public FeedQuery<List<PostItem>> query(DataStore dataStore, String[] projection) {
        StringBuilder selection = new StringBuilder("_otp=?");
        ArrayList<String> args = new ArrayList<String>();
        args.add(dataStore.getUserType());
        // Example: types {"2","5"} give "_otp=? AND type IN (?,?)" with args user type, 2, 5.
        DbHelper.appendFilter("type", false, projection, selection, args);
        // No sort order and no grouping are passed, so rows come back in the provider's order.
        return new FeedQuery<List<PostItem>>(FeedUris.contentUri(), "App", null,
                selection.toString(), args.toArray(new String[args.size()]), null, null,
                "java.util.List<TblApp>");
    }
}
