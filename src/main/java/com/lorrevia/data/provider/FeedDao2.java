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
        ContentValuesWriter.write(item, values);
        return DbHelper.insert(TableNames.tableUris.get("Feed"), values);
    }

    @Override
    public int update(TimelineItem item, DataStore dataStore, String selection)
    {
        String[] whereArgs = {dataStore.getId(), selection};
        
        ContentValues values = newValues();
        ContentValuesWriter.write(item, values);
        return DbHelper.update(TableNames.tableUris.get("Feed"), values, "", whereArgs);
    }

    @Override
    public int delete(DataStore dataStore, String selection)
    {
        String[] whereArgs = {dataStore.getId(), selection};
        
        return DbHelper.delete(TableNames.tableUris.get("Feed"), "", whereArgs);
    }

    @Override
    public int deleteMatching(DataStore dataStore, String matchingId)
    {
        String[] whereArgs = {dataStore.getId(), matchingId};
        
        return DbHelper.delete(TableNames.tableUris.get("Feed"), "", whereArgs);
    }

    @Override
    public FeedQuery<List<TimelineItem>> queryList(DataStore dataStore, String sortOrder)
    {
        String[] selectionArgs = {dataStore.getId()};
        
        Uri uri = FeedUris.contentUri();
        return new FeedQuery<List<TimelineItem>>(uri, "Feed", null, "", selectionArgs, sortOrder, null, "java.util.List<TblFeed>");
    }

    @Override
    public FeedQuery<TimelineItem> queryOne(DataStore dataStore, String id)
    {
        String[] selectionArgs = {dataStore.getId(), id};
        
        Uri uri = FeedUris.contentUri();
        return new FeedQuery<TimelineItem>(uri, "Feed", null, "", selectionArgs, null, null, "");
    }

    @Override
    public FeedQuery<List<TimelineItem>> queryFiltered(DataStore dataStore,
            String[] filters, String sortOrder)
    {
        String dataStoreId = dataStore.getId();
        
        StringBuilder selections = new StringBuilder(100);
        ArrayList<String> args = new ArrayList<String>();
        
        // dataStore in criteria.
        if(selections.length() > 0) {
            selections.append(" AND ");
        }
        selections.append("");
        selections.append('=');
        selections.append('?');
        args.add(dataStoreId);
        
        if(filters != null && filters.length > 0)
        {
            DbHelper.appendInClause("", false, filters, selections, args);
            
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
