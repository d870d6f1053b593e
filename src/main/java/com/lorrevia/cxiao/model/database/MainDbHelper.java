/*
 * Opens the app-wide main.db at schema version 3 through one shared helper, creating the
 * LoginAccount table on first open and migrating older files in steps. getInstance builds the
 * helper lazily with double-checked locking on the volatile field, so every caller shares one
 * helper. onCreate or onUpgrade runs when SQLiteOpenHelper first opens the file.
 */
package com.lorrevia.cxiao.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.DBUtil;
import com.lorrevia.data.provider.TableCreator;

class MainDbHelper extends SQLiteOpenHelper {

    /**
     * Volatile so that a thread reading a non-null reference outside the lock also sees a fully
     * constructed helper.
     */
    private static volatile MainDbHelper instance;

    public static MainDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (MainDbHelper.class) {
                if (instance == null) {
                    // The application context is stored rather than the caller's, so the singleton
                    // does not keep the caller's context alive.
                    instance = new MainDbHelper(
                            context.getApplicationContext(),
                            "main.db",
                            null,
                            3,
                            null);
                }
            }
        }

        return instance;
    }

    private MainDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    // Called when the database is created for the first time. This is where the
    // creation of tables and the initial population of the tables should happen.
    @Override
    public void onCreate(SQLiteDatabase db) {
        long t1 = SystemClock.uptimeMillis();
        // main.db
        TableCreator.createLoginAccountTable(db);

        AppLogger.logger().info("MainDBHelper",
                String.format("onCreate cost %dms, ver: %d", SystemClock.uptimeMillis() - t1, 3));
    }

    // Called when the database needs to be upgraded.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps add up: a version-1 file gets the h5s column and then the version-3 rewrite,
        // while a version-2 file gets only the rewrite.
        if (oldVersion < 2) {
            DBUtil.addColumn(db, "LoginAccount", "h5s", "TEXT");
        }
        if (oldVersion < 3) {
            // update autologin = 2 to 1
            ContentValues values = new ContentValues(6);
            values.put("token", "");
            values.put("bs", "");
            values.put("fs", "");
            values.put("h5s", "");
            values.put("autoLogin", 1);
            values.put("status", "");
            // Each row whose autoLogin is 2 is reset to 1, with token, bs, fs, h5s and status
            // emptied; rows with any other autoLogin value are left as they are.
            db.update("LoginAccount", values, "autoLogin=?", new String[] {String.valueOf(2)});
        }
    }
}
