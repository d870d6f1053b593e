/*
 * Builds delete, query and insert operations on the Favor table for MessageItem rows, each scoped
 * to one user value. Every filter starts with _otp=? bound to DataStore.getUserType(). Deletes and
 * inserts run at once through DbHelper against the Favor URI from TableNames.tableUris. The query
 * methods read no rows: each returns a FeedQuery that carries FeedUris.favorUri(), the selection,
 * its arguments and the sort order.
 */
package com.lorrevia.data.provider;

import android.content.ContentValues;
import android.net.Uri;

import com.lorrevia.cxiao.model.bean.MessageItem;
import com.lorrevia.cxiao.model.database.dao.MessageItemDao;
import com.lorrevia.cxiao.model.session.DataStore;

import java.util.ArrayList;
import java.util.List;

final class FavorDao extends DaoBase implements MessageItemDao {

    FavorDao() {
    }

    @Override
    public int deleteByUser(DataStore db_args) {
        // The user filter matches the _otp column, which ContentValuesWriter fills from
        // MessageItem.getId() when inserting.
        String[] selection_args = new String[] {
            db_args.getUserType()
        };
        return DbHelper.delete(TableNames.tableUris.get("Favor"), "_otp=?", selection_args);
    }


    @Override
    public int deleteByUserAndKey(DataStore db_args, String value) {
        // Arguments follow placeholder order: the user value binds _otp and value binds fId, which
        // insert fills from MessageItem.getTitle().
        String[] selection_args = new String[] {
            db_args.getUserType(), value
        };
        return DbHelper.delete(TableNames.tableUris.get("Favor"), "_otp=? AND fId=?", selection_args);
    }

    @Override
    public int deleteByUserAndKeyAlt(DataStore db_args, String value) {
        // The same as the fId delete, but on oId, which insert fills from
        // MessageItem.getFavorId().
        String[] selection_args = new String[] {
            db_args.getUserType(), value
        };
        return DbHelper.delete(TableNames.tableUris.get("Favor"), "_otp=? AND oId=?", selection_args);
    }

    @Override
    public FeedQuery<List<MessageItem>> queryByUser(DataStore db_args, String value, String orderBy) {
        String[] selection_args = new String[] {
            db_args.getUserType(), value
        };
        Uri uri = FeedUris.favorUri();
        // The projection and the argument after orderBy are passed as null, and the last string
        // names the result type the FeedQuery is for.
        return new FeedQuery<List<MessageItem>>(
                   uri, "Favor",
                    null, "_otp=? AND fId=?",
                   selection_args, orderBy,
                   null, "java.util.List<TblFavor>");
        }


    @Override
    public FeedQuery<List<MessageItem>> queryByUserAndArgs(DataStore db_args, String args[], String orderBy) {
        String userId = db_args.getUserType();
        // The builder starts empty, so the user condition is written first, with no leading AND.
        StringBuilder sb = new StringBuilder(100);
        ArrayList<String> list = new ArrayList<String>();
        if (sb.length()>0) {
                sb.append(" AND ");
            }
            sb.append("_otp");
            sb.append('=');
            sb.append('?');
            list.add(userId);
        // Null or empty args return null rather than a user-only query, even though the user
        // condition was already built, so callers must check for null.
        if (args==null || args.length<=0) {
            return null;
        }
        // appendFilter gets both the builder and the argument list. Both are read only after it
        // returns, so whatever it adds for fId goes into the selection and its arguments.
        DbHelper.appendFilter("fId", false, args, sb, list);
       String selection = sb != null?sb.toString():null;
       String[] selectionArgs = list != null?list.toArray(new String[list.size()]):null;
        Uri uri = FeedUris.favorUri();
        FeedQuery<List<MessageItem>> feedQuery = new FeedQuery<List<MessageItem>>(
                                                     uri, "Favor",
                                                      null, selection,
                                                     selectionArgs, orderBy,
                                                     null, "java.util.List<TblFavor>");
        // Clearing the list doesn't change the returned query, because toArray already copied the
        // arguments into the array the FeedQuery holds.
        if (list != null) {list.clear();}
        return feedQuery;
    }


    @Override
    public FeedQuery<List<MessageItem>> queryByUserAndArgsAlt(DataStore db_args, String args[], String orderBy) {
        // Mirrors queryByUserAndArgs, including the null return for empty args, but filters the
        // args against oId, the favor id, instead of fId.
        String userId = db_args.getUserType();
        StringBuilder sb = new StringBuilder(100);
        ArrayList<String> list = new ArrayList<String>();
        if (sb.length()>0) {
                sb.append(" AND ");
            }
            sb.append("_otp");
            sb.append('=');
            sb.append('?');
            list.add(userId);
        if (args==null || args.length<=0) {
            return null;
        }
        DbHelper.appendFilter("oId", false, args, sb, list);
       String selection = sb != null?sb.toString():null;
       String[] selectionArgs = list != null?list.toArray(new String[list.size()]):null;
        Uri uri = FeedUris.favorUri();
        FeedQuery<List<MessageItem>> feedQuery = new FeedQuery<List<MessageItem>>(
                                                     uri, "Favor",
                                                      null, selection,
                                                     selectionArgs, orderBy,
                                                     null, "java.util.List<TblFavor>");
        if (list != null) {list.clear();}
        return feedQuery;
    }

    @Override
    public long insert(MessageItem item) {
        // The ContentValues come from DaoBase.newValues, and the writer adds only the item's
        // non-null fields. The long that DbHelper.insert returns is passed back unchanged.
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(item, values);
        return DbHelper.insert(TableNames.tableUris.get("Favor"), values);
    }
}
