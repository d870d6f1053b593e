/*
 * Schema helpers for SQLite tables. addColumn checks hasColumn first, so running it again for an
 * existing column does nothing. dropTable removes a table only if it exists. Table and column
 * names are formatted straight into the SQL text, so they must be valid identifiers.
 */
package com.lorrevia.cxiao.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DBUtil {

  public static void addColumn(SQLiteDatabase db, String tableName, String columnName,
      String columnDesc) {
    if (!hasColumn(db, tableName, columnName)) {
      db.execSQL(String.format("ALTER TABLE %1$s ADD COLUMN %2$s %3$s",
          tableName,
          columnName,
          columnDesc));
    }
  }

  @SuppressWarnings("TryFinallyCanBeTryWithResources")
  public static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
    boolean existed = false;
    // The check is a text search on the stored CREATE statement, where %% becomes the LIKE
    // wildcard %. The column name must follow a comma, with or without one space, and be followed
    // by a space, as in ", age INTEGER". A column listed first, right after the opening
    // parenthesis, does not match.
    Cursor cursor = db.rawQuery(
        "SELECT name FROM sqlite_master WHERE type='table' AND name=? AND (sql LIKE ? OR sql LIKE ?)",
        new String[]{tableName, String.format("%%,%s %%", columnName),
            String.format("%%, %s %%", columnName)});

    if (cursor == null) {
      AppLogger.logger().error("DBUtil", "cursor can't be Null when addColumn.");
      throw new RuntimeException("cursor can't be Null when addColumn.");
    }

    try {
      if (cursor.getCount() > 0) {
        existed = true;
      }

      if (AppLogger.logger().isEnabled()) {
        AppLogger.logger().debug("DBUtil", String
            .format("Check column[table:%s, name:%s] existed: %s", tableName, columnName, existed));
      }
    } finally {
      // The finally block closes the cursor even if logging throws.
      cursor.close();
    }
    return existed;
  }

  public static void dropTable(SQLiteDatabase db, String tableName) {
    String sql = "DROP TABLE IF EXISTS %1$s";
    db.execSQL(String.format(sql, tableName));
  }
}
