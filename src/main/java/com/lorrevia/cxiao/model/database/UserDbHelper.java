/*
 * Opens one SQLite file per user, named from the user id, at schema version 13. A fresh file gets
 * thirteen tables from TableCreator in onCreate. onUpgrade brings an older file forward: its
 * blocks are ordered by version, so every step from the file's version up to 13 runs.
 */
package com.lorrevia.cxiao.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.DBUtil;
import com.lorrevia.data.provider.TableCreator;

public class UserDbHelper extends SQLiteOpenHelper {

    /**
     * Package-private; the caller supplies the file name, normally built by fileName. No cursor
     * factory or error handler is set.
     */
    UserDbHelper(Context context, String name) {
        super(context, name, null, 13, null);
    }

    /**
     * For user id 42 this gives 42.db; a null id gives null.db.
     */
    public static String fileName(String userId) {
        return String.format("%s.db", userId);
    }

    // Called when the database is created for the first time. This is where the
    // creation of tables and the initial population of the tables should happen.
    @Override
    public void onCreate(SQLiteDatabase db) {
        long t1 = SystemClock.uptimeMillis();

        // userXX.db
        TableCreator.createUserTable(db);
        TableCreator.createGroupsTable(db);
        TableCreator.createGroupURsTable(db);
        TableCreator.createGroupARsTable(db);
        TableCreator.createFeedTable(db);
        TableCreator.createAttachmentTable(db);
        TableCreator.createCommentTable(db);
        TableCreator.createAppTable(db);
        TableCreator.createFavorTable(db);
        TableCreator.createMTimeTable(db);
        TableCreator.createSFeedTable(db);
        TableCreator.createPmTable(db);
        TableCreator.createMsgUserTable(db);

        AppLogger.logger().info("UserDBHelper",
                String.format("onCreate cost %dms, ver: %d", SystemClock.uptimeMillis() - t1, 13));
    }

    // Called when the database needs to be upgraded.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These are separate ifs, not else-ifs, so a version-7 file runs the blocks for versions
        // below 8 through below 13, in order.
        if (oldVersion < 3) {
            TableCreator.createPmTable(db);
        }

        if (oldVersion < 5) {
            DBUtil.addColumn(db, "Feed", "sort", "INTEGER");
            DBUtil.addColumn(db, "SFeed", "sort", "INTEGER");
        }

        if (oldVersion < 6) {
            DBUtil.addColumn(db, "Attachment", "remark", "TEXT");
        }

        if (oldVersion < 7) {
            DBUtil.addColumn(db, "Feed", "toptime", "TEXT");
            DBUtil.addColumn(db, "SFeed", "toptime", "TEXT");
        }

        if (oldVersion < 8) {
            TableCreator.createGroupCRsTable(db);
            TableCreator.createMsgUserTable(db);
        }

        if (oldVersion < 9) {
            // User 表 增加 uniqueId 字段
            DBUtil.addColumn(db, "User", "uniqueId", "TEXT");
        }

        if (oldVersion < 10) {
            // MsgUser 表 增加 gjson 字段
            DBUtil.addColumn(db, "MsgUser", "gjson", "TEXT");
        }

        // A file older than version 8 creates GroupCRs in the step above and drops it here, so
        // after an upgrade to 13 the table is gone, as in a fresh file where onCreate never makes
        // it.
        if (oldVersion < 11) {
            DBUtil.dropTable(db, "GroupCRs");
            // 增加 ds 字段
            DBUtil.addColumn(db, "GroupURs", "ds", "INTEGER");
        }

        if (oldVersion < 12) {
            // Feed, SFeed 增加 msgSts 字段
            DBUtil.addColumn(db, "Feed", "msgSts", "TEXT");
            DBUtil.addColumn(db, "SFeed", "msgSts", "TEXT");
        }

        if (oldVersion < 13) {
            // Feed, SFeed 增加 dtlUrl 字段
            DBUtil.addColumn(db, "Feed", "dtlUrl", "TEXT");
            DBUtil.addColumn(db, "SFeed", "dtlUrl", "TEXT");
        }
    }
}
