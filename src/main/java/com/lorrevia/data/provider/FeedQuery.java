package com.lorrevia.data.provider;

import android.database.Cursor;
import android.net.Uri;

import java.util.concurrent.Callable;

/**
 * A query built by a DAO and run through the content provider when asked: list() runs it at once,
 * and as a Callable it runs when called (Observable.fromCallable). The result is what the cursor
 * mapper registered under the result key makes of the cursor; null when the provider gives no
 * cursor.
 */
public class FeedQuery<T> implements Callable<T> {

    private final Uri uri;
    private final String table;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;
    private final String groupBy;
    private final String resultKey;

    FeedQuery(Uri uri, String table, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, String groupBy, String resultKey) {
        this.uri = uri;
        this.table = table;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.groupBy = groupBy;
        this.resultKey = resultKey;
    }

    @SuppressWarnings("unchecked")
    public T list() {
        Cursor cursor = FeedUris.context().getContentResolver().query(uri, projection,
                DbHelper.buildSpec(table, selection, groupBy), selectionArgs, sortOrder);
        if (cursor == null) {
            return null;
        }
        try {
            return (T) TableNames.rowMappers.get(resultKey).fromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    @Override
    public T call() {
        return list();
    }
}
