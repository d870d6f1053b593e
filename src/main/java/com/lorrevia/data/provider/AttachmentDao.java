/*
 * Reads and writes rows of the Attachment table, scoping each statement by the _otp column bound
 * to uid.getUserType(). Writes get their ContentValues from DaoBase.newValues and pass them to
 * DbHelper, so inside an active Transaction they reuse the batch's shared values object. The list
 * query only builds a FeedQuery description, and the caller runs it later.
 */
package com.lorrevia.data.provider;

import android.content.ContentValues;
import android.net.Uri;

import com.lorrevia.cxiao.model.bean.UserProfile;
import com.lorrevia.cxiao.model.database.dao.UserProfileDao;
import com.lorrevia.cxiao.model.session.DataStore;

import java.util.ArrayList;
import java.util.List;

final class AttachmentDao extends DaoBase implements UserProfileDao {

    @Override
    public long insert(UserProfile row) {
        // Inside a Transaction this is the batch's shared object, cleared first, so it must be
        // filled and handed off before the next DAO call on this thread.
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(row, values);
        return DbHelper.insert(TableNames.tableUris.get("Attachment"), values);
    }

    @Override
    public int deleteByOwner(DataStore uid, String localId) {
        // Matches rows whose _otp equals the caller's user type and whose oId equals localId.
        String where = "_otp=? AND oId=?";
        String[] whereArgs = new String[]{uid.getUserType(), localId};
        return DbHelper.delete(TableNames.tableUris.get("Attachment"), where, whereArgs);
    }

    @Override
    public FeedQuery<List<UserProfile>> queryList(DataStore uid,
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
        // The owner value is the first bind argument, matching the first ? in the selection.
        whereArgList.add(ownerId);
        String[] noArgs = null;
        // Only queries when at least one local id is given
        if (localIds != null && localIds.length > 0) {
            DbHelper.appendFilter("rlId", false, localIds, where, whereArgList);
            String selection = where != null ? where.toString() : null;
            // toArray copies the arguments into a new array, so clearing the list below leaves the
            // query's arguments intact.
            String[] whereArgs = whereArgList != null
                    ? whereArgList.toArray(new String[whereArgList.size()]) : noArgs;
            Uri uri = FeedUris.contentUri();
            FeedQuery<List<UserProfile>> query = new FeedQuery<List<UserProfile>>(uri, "Attachment",
                    null, selection, whereArgs, condition, null, "java.util.List<TblAttachment>");
            if (whereArgList != null) {
                whereArgList.clear();
            }
            return query;
        }
        return null;
    }

    @Override
    public int deleteByOwnerAndKey(DataStore uid, String ownerId) {
        // Same owner scope as deleteByOwner, but matched on the rlId column.
        String where = "_otp=? AND rlId=?";
        String[] whereArgs = new String[]{uid.getUserType(),ownerId};
        return DbHelper.delete(TableNames.tableUris.get("Attachment"), where, whereArgs);
    }

    @Override
    public int deleteByOwnerAndType(DataStore uid, String ownerId) {
        // The second parameter is bound to the ls column, whatever its name suggests.
        String where = "_otp=? AND ls=?";
        String[] whereArgs = new String[]{uid.getUserType(),ownerId};
        return DbHelper.delete(TableNames.tableUris.get("Attachment"), where, whereArgs);
    }

}
