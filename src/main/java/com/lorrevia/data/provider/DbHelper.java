package com.lorrevia.data.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import java.util.List;

/**
 * Writes of the DAOs. While a Transaction is open on this thread they are queued in its batch and
 * applied together by Transaction.execute() (the result is then 0); otherwise they go to the
 * content provider at once. Also builds the selections and the query spec the provider reads.
 */
final class DbHelper {

    private DbHelper() {
    }

    static long insert(Uri uri, ContentValues values) {
        Transaction.Batch batch = Transaction.currentBatch();
        if (batch != null) {
            batch.getOperations().add(ContentProviderOperation.newInsert(uri)
                    .withValues(values).build());
            return 0;
        }
        Uri row = resolver().insert(uri, values);
        return row != null ? ContentUris.parseId(row) : -1;
    }

    static int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        Transaction.Batch batch = Transaction.currentBatch();
        if (batch != null) {
            batch.getOperations().add(ContentProviderOperation.newUpdate(uri)
                    .withValues(values).withSelection(where, whereArgs).build());
            return 0;
        }
        return resolver().update(uri, values, where, whereArgs);
    }

    static int delete(Uri uri, String where, String[] whereArgs) {
        Transaction.Batch batch = Transaction.currentBatch();
        if (batch != null) {
            batch.getOperations().add(ContentProviderOperation.newDelete(uri)
                    .withSelection(where, whereArgs).build());
            return 0;
        }
        return resolver().delete(uri, where, whereArgs);
    }

    /**
     * Appends "column IN (?,...)" (NOT IN when exclude is set) to the selection, after " AND "
     * when it is not empty, and the values to args.
     */
    static void appendFilter(String column, boolean exclude, String[] values,
            StringBuilder selection, List<String> args) {
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        selection.append(column).append(exclude ? " NOT IN (" : " IN (");
        for (int i = 0; i < values.length; i++) {
            selection.append(i > 0 ? ",?" : "?");
            args.add(values[i]);
        }
        selection.append(')');
    }

    /**
     * Appends the selection of a ConditionFactory condition on a table with a gNo column. Unscoped:
     * the groups for which the app type (key) is listed in GroupARs with the act value (extra).
     * Scoped: the groups in which the user holds the role (key, GroupURs) and whose Groups row has
     * the group type (extra); SchoolEvaluationFragment asks for role "1" (admin) and type "3".
     */
    static void appendCondition(Condition condition, StringBuilder selection, List<String> args) {
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        if (condition instanceof ScopedCondition) {
            ScopedCondition scoped = (ScopedCondition) condition;
            selection.append("gNo IN (SELECT gNo FROM GroupURs WHERE _otp=? AND role=?)"
                    + " AND gNo IN (SELECT gNo FROM Groups WHERE _otp=? AND type=?)");
            args.add(scoped.owner.getUserType());
            args.add(scoped.key);
            args.add(scoped.owner.getUserType());
            args.add(scoped.extra);
        } else {
            UnscopedCondition unscoped = (UnscopedCondition) condition;
            selection.append("gNo IN (SELECT gNo FROM GroupARs WHERE _otp=? AND type=? AND act=?)");
            args.add(unscoped.owner.getUserType());
            args.add(unscoped.key);
            args.add(unscoped.extra);
        }
    }

    /** "table^selection^groupBy", with "0" for a null part; SimpleContentProvider.query reads it. */
    static String buildSpec(String table, String selection, String groupBy) {
        return table + "^" + (selection != null ? selection : "0") + "^"
                + (groupBy != null ? groupBy : "0");
    }

    /** The three parts of a spec made by buildSpec, or null when it is not one. */
    static String[] parseSpec(String spec) {
        if (spec == null) {
            return null;
        }
        String[] parts = spec.split("\\^", -1);
        return parts.length == 3 ? parts : null;
    }

    private static ContentResolver resolver() {
        return FeedUris.context().getContentResolver();
    }
}
