/*
 * Implements FeedDataSource over the "Feed" table through DbHelper. Every row is scoped by the
 * data store's user type in the _otp column, keyed by oId, and deleteByUser matches the lS column
 * instead. Writes turn a TimelineItem into fresh ContentValues with ContentValuesWriter. Reads run
 * nothing here: they return FeedQuery descriptors that carry the URI, selection, arguments, sort
 * order and a result type string.
 */
package com.lorrevia.data.provider;

import android.content.ContentValues;
import android.net.Uri;

import com.lorrevia.cxiao.model.bean.TimelineItem;
import com.lorrevia.cxiao.model.database.dao.FeedDataSource;
import com.lorrevia.cxiao.model.session.DataStore;

import java.util.ArrayList;
import java.util.List;

final class FeedDao2 extends DaoBase implements FeedDataSource
{
    @Override
    public long insert(TimelineItem item)
    {
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(item, values);
        return DbHelper.insert(TableNames.tableUris.get("Feed"), values);
    }

    @Override
    public int update(TimelineItem item, DataStore dataStore, String selection)
    {
        // selection is not an SQL clause; it is bound as the oId value. For example, user type "a"
        // and selection "42" match _otp='a' AND oId='42'.
        String[] whereArgs = {dataStore.getUserType(), selection};
        
        ContentValues values = newValues();
        ContentValuesWriter.writeValues(item, values);
        return DbHelper.update(TableNames.tableUris.get("Feed"), values, "_otp=? AND oId=?", whereArgs);
    }

    @Override
    public int deleteWhere(DataStore dataStore, String selection)
    {
        String[] whereArgs = {dataStore.getUserType(), selection};
        
        return DbHelper.delete(TableNames.tableUris.get("Feed"), "_otp=? AND oId=?", whereArgs);
    }

    @Override
    public int deleteByUser(DataStore dataStore, String matchingId)
    {
        // matchingId is compared with the lS column, not with oId.
        String[] whereArgs = {dataStore.getUserType(), matchingId};
        
        return DbHelper.delete(TableNames.tableUris.get("Feed"), "_otp=? AND lS=?", whereArgs);
    }

    @Override
    public FeedQuery<List<TimelineItem>> queryWhere(DataStore dataStore, String sortOrder)
    {
        String[] selectionArgs = {dataStore.getUserType()};
        
        Uri uri = FeedUris.contentUri();
        // The type string marks a list result, while queryOne passes the single-row form
        // "TblFeed".
        return new FeedQuery<List<TimelineItem>>(uri, "Feed", null, "_otp=?", selectionArgs, sortOrder, null, "java.util.List<TblFeed>");
    }

    @Override
    public FeedQuery<TimelineItem> queryOne(DataStore dataStore, String id)
    {
        String[] selectionArgs = {dataStore.getUserType(), id};
        
        Uri uri = FeedUris.contentUri();
        return new FeedQuery<TimelineItem>(uri, "Feed", null, "_otp=? AND oId=?", selectionArgs, null, null, "TblFeed");
    }

    /**
     * Starts with _otp=? and then lets DbHelper.appendFilter add oId conditions and their
     * arguments from filters. It returns null when filters is null or empty, so callers get null
     * rather than a query over all rows.
     */
    @Override
    public FeedQuery<List<TimelineItem>> query(DataStore dataStore,
            String[] filters, String sortOrder)
    {
        String dataStoreId = dataStore.getUserType();
        
        StringBuilder selections = new StringBuilder(100);
        ArrayList<String> args = new ArrayList<String>();
        
        // dataStore in criteria.
        if(selections.length() > 0) {
            selections.append(" AND ");
        }
        selections.append("_otp");
        selections.append('=');
        selections.append('?');
        args.add(dataStoreId);
        
        if(filters != null && filters.length > 0)
        {
            DbHelper.appendFilter("oId", false, filters, selections, args);
            
            // toArray copies the arguments into a new array before args is cleared below, so
            // clearing does not change the query's selectionArgs.
            String selection = selections == null ? null : selections.toString();
            String[] selectionArgs = args == null ? null :
                args.toArray(new String[args.size()]);
            
            Uri uri = FeedUris.contentUri();
            FeedQuery<List<TimelineItem>> query = new FeedQuery<List<TimelineItem>>(uri, "Feed", null, selection, selectionArgs, sortOrder, null, "java.util.List<TblFeed>");
            
            if(args != null) {
                args.clear();
            }
            
            return query;
        }
    
        return null;
    }
}
