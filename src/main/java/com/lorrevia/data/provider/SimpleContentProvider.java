/*
 * A ContentProvider base that maps each URI to a table through TableNames.fromUri and runs insert,
 * update and delete on the SQLiteDatabase a subclass supplies from openDatabase. Writes notify
 * observers of the URI when rows change, and insert and update honour a "_dont_notify" flag
 * carried inside the values. Queries take their tables, selection and group-by from an encoded
 * where string parsed by DbHelper.parseSpec. applyBatch runs all operations in one database
 * transaction and commits only if no result looks failed, which is what Transaction.execute relies
 * on for all-or-nothing writes.
 */
package com.lorrevia.data.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.lorrevia.base.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class SimpleContentProvider extends ContentProvider {

    /**
     * Fetched from FeedUris on first use by getLogger.
     */
    private Logger logger;

    /**
     * Calls openDatabase every time; any caching is left to the subclass.
     */
    private SQLiteDatabase getDatabase(Context context) {
        return openDatabase(context);
    }

    protected final Logger getLogger() {
        if (logger == null) {
            logger = FeedUris.logger();
        }

        return logger;
    }

    public boolean onCreate() {
        // Only logs; the database is opened per operation through openDatabase.
        Log.i("SimpleContentProvider", "onCreate");
        return false;
    }

    public Uri insert(Uri uri, ContentValues values) {
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        final boolean notify;
        // "_dont_notify" is a control flag, not a column: true suppresses the change notification,
        // and it is removed before the write so it is never stored. If the key is absent,
        // observers are notified.
        if (values.containsKey("_dont_notify")) {
            notify = !values.getAsBoolean("_dont_notify");
            values.remove("_dont_notify");
        } else {
            notify = true;
        }

        // Unknown URIs fail with InvalidUriException before anything is written.
        String tableName = TableNames.fromUri(uri);
        if (tableName == null) {
            throw new InvalidUriException("Unknown URI: " + uri);
        }

        // CONFLICT_REPLACE replaces an existing row that clashes on a unique constraint; on error
        // the id is -1, so the returned URI ends in "-1", which findFailedResult treats as a
        // failure.
        long id = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        Uri newUri = ContentUris.withAppendedId(uri, id);
        // Notifies on the base URI, not on the one with the id appended, and only for a positive
        // id.
        if (id > 0 && notify) {
            context.getContentResolver().notifyChange(uri, null);
        }

        Logger logger = getLogger();
        // The logged values no longer contain the "_dont_notify" flag.
        if (logger.isEnabled()) {
            logger.debug("SimpleContentProvider",
                    String.format("I/uri:%s, values:%s, result:%d", uri.getPath(),
                            values.toString(), id));
        }

        return newUri;
    }

    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        final boolean notify;
        // Same notify-flag handling as insert.
        if (values.containsKey("_dont_notify")) {
            notify = !values.getAsBoolean("_dont_notify");
            values.remove("_dont_notify");
        } else {
            notify = true;
        }

        String tableName = TableNames.fromUri(uri);
        if (tableName == null) {
            throw new InvalidUriException("Unknown URI: " + uri);
        }

        int count = db.update(tableName, values, where, whereArgs);
        // Observers are notified only when at least one row changed and the flag did not suppress
        // it.
        if (count > 0 && notify) {
            context.getContentResolver().notifyChange(uri, null);
        }

        Logger logger = getLogger();
        if (logger.isEnabled()) {
            logger.debug("SimpleContentProvider",
                    String.format("U/uri:%s, values:%s, where:%s, whereArgs: %s, result:%d",
                            uri.getPath(), values.toString(), where == null ? "" : where,
                            whereArgs != null ? Arrays.toString(whereArgs) : "", count));
        }

        return count;
    }

    /**
     * Unlike insert and update, delete has no flag to suppress notification: deleting one or more
     * rows always notifies.
     */
    public int delete(Uri uri, String where, String[] whereArgs) {
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);

        String tableName = TableNames.fromUri(uri);
        if (tableName == null) {
            throw new InvalidUriException("Unknown URI: " + uri);
        }

        int count = db.delete(tableName, where, whereArgs);
        if (count > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }

        Logger logger = getLogger();
        if (logger.isEnabled()) {
            logger.debug("SimpleContentProvider", String.format(
                    "D/uri:%s, where:%s, whereArgs:%s, result:%d", uri.getPath(),
                    where == null ? "" : where,
                    whereArgs != null ? Arrays.toString(whereArgs) : "", count));
        }

        return count;
    }

    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    public Cursor query(Uri uri, String[] columns, String where, String[] whereArgs,
            String sortOrder) {
        // having is never set, so no query here uses a HAVING clause.
        String tables = null, selection = null, groupby = null, having = null;
        // The where argument carries the table spec, selection and group-by
        String[] parts = DbHelper.parseSpec(where);
        // A spec that cannot be parsed returns a null cursor before the database is opened.
        if (parts == null) {
            return null;
        }

        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);

        tables = parts[0];
        selection = parts[1];
        // The string "0" marks an absent selection or group-by; empty strings are also turned into
        // null in the query calls below.
        if ("0".equals(selection)) {
            selection = null;
        }
        groupby = parts[2];
        if ("0".equals(groupby)) {
            groupby = null;
        }

        // Start time for the duration in the debug log, which is measured up to when the log line
        // is built.
        long startStamp = SystemClock.uptimeMillis();
        Cursor cursor = null;
        SQLiteQueryBuilder qb = null;
        // Table lists containing " JOIN " or " join " with surrounding spaces go through
        // SQLiteQueryBuilder; anything else, including " Join ", uses db.query directly.
        if (tables.contains(" JOIN ") || tables.contains(" join ")) {
            qb = new SQLiteQueryBuilder();
            qb.setTables(tables);
            cursor = qb.query(db, columns,
                    selection != null && selection.length() > 0 ? selection : null, whereArgs,
                    groupby != null && groupby.length() > 0 ? groupby : null, having, sortOrder);
        } else {
            cursor = db.query(tables, columns,
                    selection != null && selection.length() > 0 ? selection : null, whereArgs,
                    groupby != null && groupby.length() > 0 ? groupby : null, having, sortOrder);
        }

        Logger logger = getLogger();
        // The SQL text is added to the log only for join queries, the only ones where a
        // SQLiteQueryBuilder exists.
        if (logger.isEnabled()) {
            logger.debug(
                    "SimpleContentProvider",
                    new StringBuilder()
                            .append("Q/")
                            .append("tables:")
                            .append(tables)
                            .append(", proj:")
                            .append(columns == null ? "*" : Arrays.toString(columns))
                            .append(", selection:")
                            .append(selection == null ? "" : selection)
                            .append(", selectionArgs:")
                            .append(whereArgs != null ? Arrays.toString(whereArgs) : "")
                            .append(", sortOrder:")
                            .append(sortOrder != null ? sortOrder : "")
                            .append(", groupBy:")
                            .append(groupby == null ? "" : groupby)
                            .append(", time:")
                            .append(SystemClock.uptimeMillis() - startStamp)
                            .append("")
                            .append(qb != null ? ", sql: "
                                    + qb.buildQuery(columns, where, whereArgs, null, null,
                                            sortOrder, null) : "").toString());
        }

        return cursor;
    }

    /**
     * super.applyBatch dispatches each operation back to this provider's insert, update and
     * delete, so all of them run inside the single transaction begun here.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        ContentProviderResult[] results = null;
        SQLiteDatabase database = openDatabase(getContext());

        long start = SystemClock.uptimeMillis();
        int batchSize = operations.size();
        Logger logger = getLogger();
        int resultCount;

        try {
            if (logger.isEnabled()) {
                logger.debug("SimpleContentProvider",
                        String.format("applyBatch(size:%d)", batchSize));
            }

            database.beginTransaction();

            if (logger.isEnabled()) {
                logger.debug("SimpleContentProvider",
                        String.format("applyBatch(size:%d, transaction began)", batchSize));
            }

            results = super.applyBatch(operations);
            ContentProviderResult failedRet = findFailedResult(results);
            // A failed result skips setTransactionSuccessful, so endTransaction in finally rolls
            // back the whole batch; the results are still returned to the caller.
            if (failedRet != null) {
                logger.warn(
                        "SimpleContentProvider",
                        String.format(
                                "applyBatch failed cause result.uri.endsWith(-1):%s, result.count<0:%s",
                                failedRet.uri != null
                                        && "-1".equals(failedRet.uri.getLastPathSegment()),
                                failedRet.count != null && failedRet.count < 0));
                return results;
            }
            // Reached only when no result is judged failed by findFailedResult.
            database.setTransactionSuccessful();
            resultCount = results.length;
        } catch (OperationApplicationException e) {
            logger.logError("SimpleContentProvider", "applyBatch error", e);
            throw e;
        } finally {
            database.endTransaction();
        }

        // An empty operation list commits an empty transaction and skips this summary log.
        if (resultCount > 0) {
            logger.info(
                    "SimpleContentProvider",
                    String.format("applyBatch(size:%d, result:%d, succeed, %dms)",
                            batchSize, resultCount,
                            (SystemClock.uptimeMillis() - start)));
        }

        return results;
    }

    /**
     * True when no result failed; an empty array counts as success.
     */
    public static boolean isSuccessful(ContentProviderResult[] results) {
        return findFailedResult(results) == null;
    }

    /**
     * A result fails when its URI's last segment is "-1", as insert produces for a failed row, or
     * when its count is negative. A URI ending in /-1 fails, while a count of 0 passes.
     */
    private static ContentProviderResult findFailedResult(ContentProviderResult[] results) {
        for (ContentProviderResult result : results) {
            if ((result.uri != null && "-1".equals(result.uri.getLastPathSegment()))
                    || (result.count != null && result.count < 0)) {
                return result;
            }
        }

        return null;
    }

    /**
     * Supplied by subclasses and called on every insert, update, delete, query and batch.
     */
    protected abstract SQLiteDatabase openDatabase(Context context);

    /**
     * Thrown for URIs that TableNames.fromUri cannot map; callers can catch it as an
     * IllegalArgumentException.
     */
    public static class InvalidUriException extends IllegalArgumentException {
        public InvalidUriException(String msg) {
            super(msg);
        }
    }
}
