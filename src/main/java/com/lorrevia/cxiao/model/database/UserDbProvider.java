/*
 * Serves queries and batches on main.db and switches which per-user database is attached to it
 * under the schema name UserDB. openDatabase opens the main database once and caches it.
 * attachUserDb opens or upgrades the user's own file through UserDbHelper and attaches its path to
 * the main connection; detachUserDb removes it. A query whose selection starts with UserDB^_, or a
 * batch whose first operation targets a userdb path, triggers the switch. A batch that ends with a
 * userdb close operation detaches after it succeeds.
 */
package com.lorrevia.cxiao.model.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.lorrevia.data.provider.SimpleContentProvider;

import java.io.File;
import java.util.ArrayList;

public class UserDbProvider extends SimpleContentProvider {

    /**
     * The one connection to main.db used by every call; user tables are reachable through it only
     * after attachUserDb.
     */
    private SQLiteDatabase database;

    @Override
    protected synchronized SQLiteDatabase openDatabase(Context context) {
        // Once a connection is cached, later calls reuse it and skip the open and repair path.
        if (null != database) {
            return database;
        }

        try {
            database = MainDbHelper.getInstance(context).getWritableDatabase();
        } catch (SQLiteException e) {
            getLogger().logError("CXContentProvider", "getDatabase DBHelper error", e);
            String errorMessage = e.getMessage();
            // Only an error whose message mentions read/write leads to deleting main.db and
            // retrying once; an exception from the retry, or any other SQLiteException, goes to
            // the caller.
            if (errorMessage != null && errorMessage.contains("read/write")) {
                // delete broken database file
                File file = getContext().getDatabasePath("main.db");
                file.delete();
                database = MainDbHelper.getInstance(context).getWritableDatabase();
            } else {
                throw e;
            }
        }
        database.setLockingEnabled(true);
        return database;
    }

    private void attachUserDb(Context context, String userId) {
        // Makes sure the main connection exists, since the ATTACH below runs on it.
        openDatabase(context);

        UserDbHelper userDbHelper;
        SQLiteDatabase sqLiteDatabase;
        String fileName = UserDbHelper.fileName(userId);
        try {
            // Opening through the helper creates or upgrades the user file to version 13 before it
            // is attached.
            userDbHelper = new UserDbHelper(context, fileName);
            sqLiteDatabase = userDbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            getLogger().logError("CXContentProvider", "attach error", e);
            String errorMessage = e.getMessage();
            if (errorMessage != null && errorMessage.contains("read/write")) {
                // delete broken database file
                File file = getContext().getDatabasePath(fileName);
                file.delete();

                userDbHelper = new UserDbHelper(context, fileName);
                sqLiteDatabase = userDbHelper.getWritableDatabase();
            } else {
                throw e;
            }
        }
        sqLiteDatabase.setLockingEnabled(true);
        String path = sqLiteDatabase.getPath();

        // The path is bound as a parameter while the schema name UserDB is fixed in the SQL;
        // attaching a second database under a name already in use fails, so callers detach first.
        database.execSQL(String.format("ATTACH DATABASE ? AS %s", "UserDB"), new Object[] {path});
        // The helper can be closed here because the attachment belongs to the main connection, not
        // to the helper's.
        userDbHelper.close();
        getLogger().info("CXContentProvider", "attach ok");
    }

    private void detachUserDb() {
        openDatabase(getContext());
        // Detaching when nothing is attached throws; the error is logged and swallowed, so callers
        // can detach before every attach.
        try {
            database.execSQL(String.format("DETACH DATABASE %s", "UserDB"));
            getLogger().info("CXContentProvider", "detach ok");
        } catch (Exception e) {
            String message = e.getLocalizedMessage();
            // A null message, or one containing (code 1), is logged without details; any other
            // message is added to the log line.
            if (message == null || message.contains("(code 1)")) {
                getLogger().error("CXContentProvider", "detach error");
            } else {
                getLogger().error("CXContentProvider", "detach error, " + message);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String whereClause, String[] whereArgs) {
        // Updates aimed at a userdb path change nothing and report 0 rows.
        if ("userdb".equals(uri.getLastPathSegment())) {
            return 0;
        }
        return super.update(uri, values, whereClause, whereArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // a "UserDB^_" selection with {userId, "open"} switches the attached user database
        if (selection != null && selection.startsWith("UserDB^_")) {
            // Any UserDB^_ selection returns null without querying; the switch happens only with
            // exactly two args, a non-empty user id and the action open.
            if (selectionArgs != null && selectionArgs.length == 2) {
                String userId = selectionArgs[0];
                String action = selectionArgs[1];
                if (userId != null && userId.length() > 0) {
                    if ("open".equals(action)) {
                        // Detach and attach run under the provider's monitor, the same lock
                        // applyBatch and openDatabase take, so a batch never runs halfway through
                        // a switch.
                        synchronized (this) {
                            detachUserDb();
                            attachUserDb(getContext(), userId);
                        }
                    }
                }
            }
            return null;
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        if (!operations.isEmpty()) {
            // a leading "userdb" operation attaches the user database
            ContentProviderOperation first = operations.get(0);
            if ("userdb".equals(first.getUri().getLastPathSegment())) {
                // Values are resolved with no earlier results; a missing user id or an action
                // other than open aborts the batch before any operation runs.
                ContentValues values = first.resolveValueBackReferences(null, 0);
                if (values != null) {
                    String userId = values.getAsString("_user_id_");
                    String action = values.getAsString("_action_");
                    if (userId != null && userId.length() >= 1 && "open".equals(action)) {
                        detachUserDb();
                        attachUserDb(getContext(), userId);
                    } else {
                        throw new OperationApplicationException();
                    }
                } else {
                    throw new OperationApplicationException();
                }
            }
        }
        ContentProviderResult[] rv = super.applyBatch(operations);
        if (!operations.isEmpty()) {
            // detach
            ContentProviderOperation last = operations.get(operations.size() - 1);
            if ("userdb".equals(last.getUri().getLastPathSegment())) {
                // The closing operation is checked only when isSuccessful accepts the results;
                // otherwise UserDB stays attached.
                if (isSuccessful(rv)) {
                    ContentValues values = last.resolveValueBackReferences(null, 0);
                    if (values != null) {
                        String userId = values.getAsString("_user_id_");
                        String action = values.getAsString("_action_");
                        // A final userdb operation needs a user id and the action close; otherwise
                        // the exception is thrown after the batch has already been applied.
                        if (userId != null && userId.length() >= 1 && "close".equals(action)) {
                            detachUserDb();
                        } else {
                            throw new OperationApplicationException();
                        }
                    } else {
                        throw new OperationApplicationException();
                    }
                }
            }
        }
        return rv;
    }
}
