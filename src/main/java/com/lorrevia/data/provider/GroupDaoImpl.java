/*
 * Builds the Groups writes and reads for the store's user type. Writes go through DbHelper, so
 * they reach the provider at once or, while a Transaction is open, are queued and return 0. Every
 * read ends in rows or strings. These wrap the selection and its args, in matching order, into a
 * FeedQuery that runs only on list() or call(). rows maps whole rows under the TblGroups list key;
 * strings maps a single column under the STRING_LIST key.
 */
package com.lorrevia.data.provider;

import android.content.ContentValues;

import com.lorrevia.cxiao.model.bean.AccountInfo;
import com.lorrevia.cxiao.model.database.dao.AccountInfoDao;
import com.lorrevia.cxiao.model.session.DataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups table: the schools, classes and groups of the user. deleteWhere and update take a group
 * number, query and queryWithOrder group numbers (queryWithOrder also a group type), queryById
 * the order of all rows, queryBySchool the groups of a type in a school, the others a
 * ConditionFactory condition and an order.
 */
final class GroupDaoImpl extends DaoBase implements AccountInfoDao {

    @Override
    public long insert(AccountInfo item) {
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(item, values);
        return DbHelper.insert(TableNames.tableUris.get("Groups"), values);
    }

    @Override
    public int deleteAll(DataStore dataStore) {
        return DbHelper.delete(TableNames.tableUris.get("Groups"), "_otp=?",
                new String[] {dataStore.getUserType()});
    }

    @Override
    public int deleteWhere(DataStore dataStore, String selection) {
        return DbHelper.delete(TableNames.tableUris.get("Groups"), "_otp=? AND gNo=?",
                new String[] {dataStore.getUserType(), selection});
    }

    @Override
    public int update(AccountInfo item, DataStore dataStore, String selection) {
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(item, values);
        // Rewrites the row of one gNo for this user type. It returns the changed row count, or 0
        // when the update is batched.
        return DbHelper.update(TableNames.tableUris.get("Groups"), values, "_otp=? AND gNo=?",
                new String[] {dataStore.getUserType(), selection});
    }

    @Override
    public FeedQuery<List<AccountInfo>> query(DataStore dataStore, String[] projection) {
        // Same as queryWithOrder with no type filter.
        return queryWithOrder(dataStore, projection, null);
    }

    @Override
    public FeedQuery<List<AccountInfo>> queryWithOrder(DataStore dataStore, String[] projection,
            String orderBy) {
        StringBuilder selection = new StringBuilder("_otp=?");
        ArrayList<String> args = new ArrayList<String>();
        args.add(dataStore.getUserType());
        // Example: gNo values {"7","9"} give "_otp=? AND gNo IN (?,?)" with args user type, 7, 9.
        DbHelper.appendFilter("gNo", false, projection, selection, args);
        // orderBy is used here as a type value to filter on, not as a sort order; null keeps all
        // types. The query passes no sort order.
        if (orderBy != null) {
            selection.append(" AND type=?");
            args.add(orderBy);
        }
        return rows(selection, args, null, null);
    }

    @Override
    public FeedQuery<List<String>> queryIdsByCondition(DataStore dataStore, Condition condition,
            String orderBy) {
        return strings(dataStore, "gNo", condition, orderBy);
    }

    @Override
    public FeedQuery<List<AccountInfo>> queryById(DataStore dataStore, String userId) {
        ArrayList<String> args = new ArrayList<String>();
        args.add(dataStore.getUserType());
        // userId is passed into the sort-order slot of rows, so it becomes the ORDER BY text. The
        // only filter is the user type.
        return rows(new StringBuilder("_otp=?"), args, userId, null);
    }

    @Override
    public FeedQuery<List<AccountInfo>> queryBySchool(DataStore dataStore, String schoolId, String type) {
        ArrayList<String> args = new ArrayList<String>();
        args.add(dataStore.getUserType());
        args.add(schoolId);
        args.add(type);
        return rows(new StringBuilder("_otp=? AND sId=? AND type=?"), args, "_id ASC", null);
    }

    @Override
    public FeedQuery<List<AccountInfo>> queryByCondition(DataStore dataStore, Condition condition,
            String orderBy) {
        ArrayList<String> args = new ArrayList<String>();
        args.add(dataStore.getUserType());
        StringBuilder selection = new StringBuilder("_otp=?");
        // Example: a scoped condition with key "1" and extra "3" adds gNo IN subqueries on
        // GroupURs and Groups. The args become user type, then the condition owner's user type, 1,
        // owner's user type, 3.
        DbHelper.appendCondition(condition, selection, args);
        return rows(selection, args, orderBy, null);
    }

    @Override
    public FeedQuery<List<String>> queryNames(DataStore dataStore, Condition condition,
            String orderBy) {
        return strings(dataStore, "name", condition, orderBy);
    }

    @Override
    public FeedQuery<List<AccountInfo>> queryDistinct(DataStore dataStore, Condition condition,
            String orderBy) {
        ArrayList<String> args = new ArrayList<String>();
        args.add(dataStore.getUserType());
        StringBuilder selection = new StringBuilder("_otp=?");
        DbHelper.appendCondition(condition, selection, args);
        // The gNo grouping passed in the spec gives one result row per group number.
        return rows(selection, args, orderBy, "gNo");
    }

    private FeedQuery<List<AccountInfo>> rows(StringBuilder selection, ArrayList<String> args,
            String orderBy, String groupBy) {
        return new FeedQuery<List<AccountInfo>>(FeedUris.contentUri(), "Groups", null,
                selection.toString(), args.toArray(new String[args.size()]), orderBy, groupBy,
                "java.util.List<TblGroups>");
    }

    /**
     * Uses the same selection as queryByCondition, but projects only the given column and maps it
     * under the STRING_LIST key, giving a list of strings.
     */
    private FeedQuery<List<String>> strings(DataStore dataStore, String column,
            Condition condition, String orderBy) {
        ArrayList<String> args = new ArrayList<String>();
        args.add(dataStore.getUserType());
        StringBuilder selection = new StringBuilder("_otp=?");
        DbHelper.appendCondition(condition, selection, args);
        return new FeedQuery<List<String>>(FeedUris.contentUri(), "Groups",
                new String[] {column}, selection.toString(), args.toArray(new String[args.size()]),
                orderBy, null, "STRING_LIST");
    }
}
