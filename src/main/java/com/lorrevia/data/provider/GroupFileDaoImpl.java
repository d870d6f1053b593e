package com.lorrevia.data.provider;

import android.content.ContentValues;

import com.lorrevia.cxiao.model.bean.GroupInfo;
import com.lorrevia.cxiao.model.database.dao.GroupInfoDao;
import com.lorrevia.cxiao.model.session.DataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * GroupARs table: the apps enabled for each group. query takes the actions (act), queryGrouped
 * the actions and the app types (UserRepository.loadUserGroups: the groups where the user may use
 * each app).
 */
final class GroupFileDaoImpl extends DaoBase implements GroupInfoDao {

    @Override
    public long insert(GroupInfo group) {
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(group, values);
        return DbHelper.insert(TableNames.tableUris.get("GroupARs"), values);
    }

    @Override
    public int deleteAll(DataStore dataStore) {
        return DbHelper.delete(TableNames.tableUris.get("GroupARs"), "_otp=?",
                new String[] {dataStore.getUserType()});
    }

    @Override
    public FeedQuery<List<GroupInfo>> query(DataStore dataStore, String[] acts, String sortOrder) {
        // The callers (the app panels) pass the actions the apps are wanted for: 2 publish, 1 view.
        StringBuilder selection = new StringBuilder("_otp=?");
        ArrayList<String> args = new ArrayList<String>();
        args.add(dataStore.getUserType());
        DbHelper.appendFilter("act", false, acts, selection, args);
        return new FeedQuery<List<GroupInfo>>(FeedUris.contentUri(), "GroupARs", null,
                selection.toString(), args.toArray(new String[args.size()]), sortOrder, null,
                "java.util.List<TblGroupARs>");
    }

    @Override
    public FeedQuery<List<GroupInfo>> queryGrouped(DataStore dataStore, String[] projection,
            String[] groupBy, String sortOrder) {
        StringBuilder selection = new StringBuilder("_otp=?");
        ArrayList<String> args = new ArrayList<String>();
        args.add(dataStore.getUserType());
        DbHelper.appendFilter("act", false, projection, selection, args);
        DbHelper.appendFilter("type", false, groupBy, selection, args);
        return new FeedQuery<List<GroupInfo>>(FeedUris.contentUri(), "GroupARs", null,
                selection.toString(), args.toArray(new String[args.size()]), sortOrder, null,
                "java.util.List<TblGroupARs>");
    }
}
