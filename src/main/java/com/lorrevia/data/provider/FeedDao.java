/*
 * Reads and writes the SFeed table, scoping each statement by the _otp column bound to
 * uid.getUserType(). Insert and update fill ContentValues from DaoBase.newValues through
 * ContentValuesWriter and pass them to DbHelper, so inside an active Transaction they share the
 * batch's values object. The two query methods only return FeedQuery descriptions naming the SFeed
 * table, the selection and a result label, and the caller runs them later.
 */
package com.lorrevia.data.provider;

import android.content.ContentValues;
import android.net.Uri;

import com.lorrevia.cxiao.model.bean.TimelineEntry;
import com.lorrevia.cxiao.model.bean.TimelineItem;
import com.lorrevia.cxiao.model.database.dao.TimelineEntryDao;
import com.lorrevia.cxiao.model.session.DataStore;

import java.util.ArrayList;
import java.util.List;

final class FeedDao extends DaoBase implements TimelineEntryDao {

    @Override
    public long insert(TimelineItem row) {
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(row, values);
        return DbHelper.insert(TableNames.tableUris.get("SFeed"), values);
    }

    @Override
    public int update(TimelineItem row, DataStore uid, String localId) {
        // Only this owner's row with that oId is updated; rows of other owners with the same oId
        // are left alone.
        String where = "_otp=? AND oId=?";
        String[] whereArgs = new String[]{uid.getUserType(),localId};
        // Values are filled after the selection is built; in a Transaction this reuses and clears
        // the shared values object.
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(row, values);
        return DbHelper.update(TableNames.tableUris.get("SFeed"), values, where, whereArgs);
    }

    @Override
    public int deleteWhere(DataStore uid, String localId) {
        String where = "_otp=? AND oId=?";
        String[] whereArgs = new String[] { uid.getUserType(),localId };
        return DbHelper.delete(TableNames.tableUris.get("SFeed"), where, whereArgs);
    }

    @Override
    public int deleteAll(DataStore uid) {
        // Deletes every SFeed row of this owner, whatever its oId.
        String where = "_otp=?";
        String[] whereArgs = new String[] { uid.getUserType() };
        return DbHelper.delete(TableNames.tableUris.get("SFeed"), where, whereArgs);
    }

    @Override
    public FeedQuery<TimelineItem> queryOne( DataStore uid,
            String localId) {
        String where = "_otp=? AND oId=?";
        String[] whereArgs = new String[] { uid.getUserType(),localId };
        Uri uri = FeedUris.contentUri();
        // Projection and the sixth and seventh arguments are null; the last argument labels the
        // result as a single row.
        return new FeedQuery<TimelineItem>(uri, "SFeed",
                null, where, whereArgs, null, null, "TblSFeed");
    }

    @Override
    public FeedQuery<List<TimelineEntry>> query( DataStore uid,
            String[] localIds, String condition) {
        String ownerId = uid.getUserType();
        StringBuilder where = new StringBuilder(100);
        ArrayList<String> whereArgList = new ArrayList<String>();
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append("_otp");
        where.append('=');
        where.append('?');
        // The owner comes first and whatever arguments DbHelper.appendFilter adds for oId follow
        // it, so bind order matches the order of ? in the selection.
        whereArgList.add(ownerId);
        String[] noArgs = null;
        // Only queries when at least one local id is given
        if (localIds != null && localIds.length > 0) {
            DbHelper.appendFilter("oId", false, localIds, where, whereArgList);
            String selection = where != null ? where.toString() : null;
            String[] whereArgs = whereArgList != null
                    ? whereArgList.toArray(new String[whereArgList.size()]) : noArgs;
            Uri uri = FeedUris.contentUri();
            FeedQuery<List<TimelineEntry>> query = new FeedQuery<List<TimelineEntry>>(uri, "SFeed",
                    null, selection, whereArgs, condition, null, "java.util.List<TblSFeed>");
            if (whereArgList != null) {
                // Clearing the list does not touch whereArgs, which toArray already copied.
                whereArgList.clear();
            }
            return query;
        }
        return null;
    }
}
