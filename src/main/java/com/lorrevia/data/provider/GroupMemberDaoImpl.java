package com.lorrevia.data.provider;

import android.content.ContentValues;

import com.lorrevia.cxiao.model.bean.TopicInfo;
import com.lorrevia.cxiao.model.database.dao.TopicInfoDao;
import com.lorrevia.cxiao.model.session.DataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * GroupURs table: the members of the groups and their roles. queryStrings gives the group numbers
 * under a ConditionFactory condition for a role and a parent id, queryById the rows of a role,
 * countWhere counts the user's admin rows (role 1) of a group in a school (the info screens ask
 * with groupNo and schoolId whether the user is its admin), queryWithArgs the rows of a role in
 * the given groups.
 */
final class GroupMemberDaoImpl extends DaoBase implements TopicInfoDao {

    @Override
    public long insert(TopicInfo topicInfo) {
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(topicInfo, values);
        return DbHelper.insert(TableNames.tableUris.get("GroupURs"), values);
    }

    @Override
    public int deleteAll(DataStore dataStore) {
        return DbHelper.delete(TableNames.tableUris.get("GroupURs"), "_otp=?",
                new String[] {dataStore.getUserType()});
    }

    @Override
    public FeedQuery<List<String>> queryStrings(DataStore dataStore, Condition condition,
            String groupBy, String orderBy) {
        ArrayList<String> args = new ArrayList<String>();
        args.add(dataStore.getUserType());
        StringBuilder selection = new StringBuilder("_otp=?");
        DbHelper.appendCondition(condition, selection, args);
        selection.append(" AND role=? AND pId=?");
        args.add(groupBy);
        args.add(orderBy);
        return new FeedQuery<List<String>>(FeedUris.contentUri(), "GroupURs",
                new String[] {"gNo"}, selection.toString(), args.toArray(new String[args.size()]),
                null, null, "STRING_LIST");
    }

    @Override
    public FeedQuery<List<TopicInfo>> queryById(DataStore dataStore, String orderBy) {
        return new FeedQuery<List<TopicInfo>>(FeedUris.contentUri(), "GroupURs", null,
                "_otp=? AND role=?", new String[] {dataStore.getUserType(), orderBy}, null, null,
                "java.util.List<TblGroupURs>");
    }

    @Override
    public FeedQuery<Integer> countWhere(DataStore dataStore, String groupBy, String topicName) {
        return new FeedQuery<Integer>(FeedUris.contentUri(), "GroupURs",
                new String[] {"COUNT(1)"}, "_otp=? AND gNo=? AND sId=? AND role=?",
                new String[] {dataStore.getUserType(), groupBy, topicName, "1"}, null, null,
                "COUNT_INT");
    }

    @Override
    public FeedQuery<List<TopicInfo>> queryWithArgs(DataStore dataStore, String clause,
            String[] args) {
        StringBuilder selection = new StringBuilder("_otp=? AND role=?");
        ArrayList<String> selectionArgs = new ArrayList<String>();
        selectionArgs.add(dataStore.getUserType());
        selectionArgs.add(clause);
        DbHelper.appendFilter("gNo", false, args, selection, selectionArgs);
        return new FeedQuery<List<TopicInfo>>(FeedUris.contentUri(), "GroupURs", null,
                selection.toString(), selectionArgs.toArray(new String[selectionArgs.size()]),
                null, null, "java.util.List<TblGroupURs>");
    }
}
