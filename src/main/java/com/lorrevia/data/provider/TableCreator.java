/*
 * Creates the app's SQLite tables: each static method assembles one CREATE TABLE IF NOT EXISTS
 * statement in a StringBuilder and runs it with execSQL on the database passed in. The methods
 * share no state, and no table references another, so they can be called in any order. Every table
 * gets an autoincrement _id; most also carry a UNIQUE key over one or two columns, while GroupCRs,
 * GroupARs and GroupURs have none. Because of IF NOT EXISTS, calling a method again on an existing
 * table does nothing, and a changed column list never reaches a table that already exists.
 */
package com.lorrevia.data.provider;

import android.database.sqlite.SQLiteDatabase;

public final class TableCreator {

    /**
     * MsgUser
     */
    public static void createMsgUserTable(SQLiteDatabase db) {
        // 1000 is only the starting capacity; the builder grows if the statement is longer, so
        // adding columns needs no change here.
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("MsgUser");
        sb.append("(");

        // Naming the key _id fits Android's CursorAdapter, which requires a column of that name.
        // INTEGER PRIMARY KEY makes it the rowid alias, and AUTOINCREMENT keeps the ids of deleted
        // rows from being reused, with SQLite tracking the highest id in sqlite_sequence.
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        // NOT NULL makes an insert without msguniq fail; through SQLiteDatabase.insert that shows
        // up as a return of -1 rather than a new row id.
        sb.append("msguniq TEXT NOT NULL");
        // Every column, the last one included, is followed by a comma because the UNIQUE clause
        // comes after it in the same list.
        sb.append(",");

        sb.append("_otp TEXT");
        sb.append(",");

        // Declared TEXT, so values here compare as strings: numbers stored as 9 and 10 become "9"
        // and "10", and ORDER BY puts "10" first.
        sb.append("cTm TEXT");
        sb.append(",");

        sb.append("mTm TEXT");
        sb.append(",");

        sb.append("oId TEXT");
        sb.append(",");

        sb.append("gjson TEXT");
        sb.append(",");

        sb.append("fId TEXT");
        sb.append(",");

        sb.append("status TEXT");
        sb.append(",");

        sb.append("type TEXT");
        sb.append(",");

        sb.append("uId TEXT");
        sb.append(",");

        sb.append("uT TEXT");
        sb.append(",");

        sb.append("usuuid TEXT");
        sb.append(",");

        sb.append("guser TEXT");
        sb.append(",");

        // The key spans msguniq and _otp together, so the same msguniq may appear once per _otp
        // value. SQLite treats NULLs as distinct here, so two rows with msguniq "a" and _otp NULL
        // both insert without conflict.
        sb.append("UNIQUE(");
        sb.append("msguniq");
        sb.append(",");
        sb.append("_otp");
        sb.append(")");

        sb.append(")");
        // execSQL runs a single statement and returns nothing; a malformed statement throws
        // SQLException, which is not caught here and reaches the caller.
        db.execSQL(sb.toString());
    }

    /**
     * PM
     */
    public static void createPmTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("PM");
        sb.append("(");

        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        // Only oId is required; every other column accepts NULL, including _otp, which is half of
        // the unique key below.
        sb.append("oId TEXT NOT NULL");
        sb.append(",");

        sb.append("_otp TEXT");
        sb.append(",");

        sb.append("grp TEXT");
        sb.append(",");

        sb.append("tp TEXT");
        sb.append(",");

        sb.append("cTm TEXT");
        sb.append(",");

        sb.append("mTm TEXT");
        sb.append(",");

        // INTEGER affinity: text that looks like a whole number, such as "3", is stored as the
        // integer 3, unlike in the TEXT columns around it.
        sb.append("rst INTEGER");
        sb.append(",");

        sb.append("gL TEXT");
        sb.append(",");

        sb.append("gN TEXT");
        sb.append(",");

        sb.append("logo TEXT");
        sb.append(",");

        sb.append("title TEXT");
        sb.append(",");

        sb.append("ctt TEXT");
        sb.append(",");

        sb.append("guInf TEXT");
        sb.append(",");

        sb.append("body TEXT");
        sb.append(",");

        // If an insert uses a replace conflict strategy, a row matching an existing (oId, _otp)
        // pair deletes the old row and inserts the new one, which then gets a fresh _id.
        sb.append("UNIQUE(");
        sb.append("oId");
        sb.append(",");
        sb.append("_otp");
        sb.append(")");

        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * Comment
     */
    public static void createCommentTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("Comment");
        sb.append("(");

        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        sb.append("oId TEXT NOT NULL");
        sb.append(",");

        sb.append("fId TEXT");
        sb.append(",");

        // pId, refId, fcId, rtId and tuId are plain TEXT with no foreign-key clause, so SQLite
        // does not check that the rows they name exist, and deleting those rows leaves these
        // values in place.
        sb.append("pId TEXT");
        sb.append(",");

        sb.append("gNo TEXT");
        sb.append(",");

        sb.append("_otp TEXT");
        sb.append(",");

        sb.append("cTm TEXT");
        sb.append(",");

        sb.append("uId TEXT");
        sb.append(",");

        sb.append("uN TEXT");
        sb.append(",");

        sb.append("uA TEXT");
        sb.append(",");

        sb.append("uT TEXT");
        sb.append(",");

        sb.append("ctt TEXT");
        sb.append(",");

        sb.append("refId TEXT");
        sb.append(",");

        sb.append("fcId TEXT");
        sb.append(",");

        sb.append("tuId TEXT");
        sb.append(",");

        sb.append("tuN TEXT");
        sb.append(",");

        sb.append("tuT TEXT");
        sb.append(",");

        sb.append("mTm TEXT");
        sb.append(",");

        sb.append("guInf TEXT");
        sb.append(",");

        sb.append("rtuInf TEXT");
        sb.append(",");

        sb.append("rtId TEXT");
        sb.append(",");

        // Same (oId, _otp) key as PM; the many nullable columns after oId play no part in
        // uniqueness, so two rows that differ only in ctt or cTm still conflict.
        sb.append("UNIQUE(");
        sb.append("oId");
        sb.append(",");
        sb.append("_otp");
        sb.append(")");

        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * App
     */
    public static void createAppTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("App");
        sb.append("(");

        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        // Unlike most tables here, oId is nullable; the required column is type instead, just
        // below.
        sb.append("oId TEXT");
        sb.append(",");

        sb.append("_otp TEXT");
        sb.append(",");

        sb.append("type TEXT NOT NULL");
        sb.append(",");

        sb.append("name TEXT");
        sb.append(",");

        sb.append("iA TEXT");
        sb.append(",");

        sb.append("iC TEXT");
        sb.append(",");

        sb.append("json TEXT");
        sb.append(",");

        sb.append("cId TEXT");
        sb.append(",");

        sb.append("cTm TEXT");
        sb.append(",");

        sb.append("mTm TEXT");
        sb.append(",");

        // The key is (_otp, type), not oId: rows with _otp "x" and type "t" may exist once,
        // whatever their oId, while with _otp NULL any number of rows of the same type are
        // allowed.
        sb.append("UNIQUE(");
        sb.append("_otp");
        sb.append(",");
        sb.append("type");
        sb.append(")");

        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * MTime
     */
    public static void createMTimeTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("MTime");
        sb.append("(");

        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        // Follows the same pattern as Attachment: required oId, nullable _otp, rlId and fId, and
        // the same (oId, _otp) key.
        sb.append("oId TEXT NOT NULL");
        sb.append(",");

        sb.append("_otp TEXT");
        sb.append(",");

        sb.append("cTm TEXT");
        sb.append(",");

        sb.append("type TEXT");
        sb.append(",");

        sb.append("rlId TEXT");
        sb.append(",");

        sb.append("fId TEXT");
        sb.append(",");

        // val has TEXT affinity, so a number written here is stored as its text form, e.g. 42
        // becomes "42".
        sb.append("val TEXT");
        sb.append(",");

        sb.append("mTm TEXT");
        sb.append(",");

        sb.append("UNIQUE(");
        sb.append("oId");
        sb.append(",");
        sb.append("_otp");
        sb.append(")");

        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * Attachment
     */
    public static void createAttachmentTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("Attachment");
        sb.append("(");

        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        sb.append("oId TEXT NOT NULL");
        sb.append(",");

        sb.append("_otp TEXT");
        sb.append(",");

        sb.append("rlId TEXT");
        sb.append(",");

        sb.append("fId TEXT");
        sb.append(",");

        sb.append("cTm TEXT");
        sb.append(",");

        sb.append("type TEXT");
        sb.append(",");

        // ls is the only INTEGER column in this table; size and dur below are TEXT, so if they
        // hold digits, SQL comparisons on them follow string order, e.g. "100" sorts before "20".
        sb.append("ls INTEGER");
        sb.append(",");

        sb.append("bT TEXT");
        sb.append(",");

        sb.append("path TEXT");
        sb.append(",");

        sb.append("idurl TEXT");
        sb.append(",");

        sb.append("name TEXT");
        sb.append(",");

        sb.append("size TEXT");
        sb.append(",");

        sb.append("dur TEXT");
        sb.append(",");

        sb.append("json TEXT");
        sb.append(",");

        sb.append("mTm TEXT");
        sb.append(",");

        sb.append("url TEXT");
        sb.append(",");

        sb.append("remark TEXT");
        sb.append(",");

        sb.append("UNIQUE(");
        sb.append("oId");
        sb.append(",");
        sb.append("_otp");
        sb.append(")");

        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * User
     */
    public static void createUserTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("User");
        sb.append("(");

        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        // oId is required and is the only unique column; uniqueId and mobile carry no constraint,
        // so two rows may share either.
        sb.append("oId TEXT NOT NULL");
        sb.append(",");

        sb.append("uniqueId TEXT");
        sb.append(",");

        sb.append("type TEXT");
        sb.append(",");

        sb.append("name TEXT");
        sb.append(",");

        sb.append("mobile TEXT");
        sb.append(",");

        sb.append("avatar TEXT");
        sb.append(",");

        sb.append("iTime TEXT");
        sb.append(",");

        sb.append("oTime TEXT");
        sb.append(",");

        // A single-column key: a second row with the same oId conflicts regardless of its other
        // columns, and NULL can't occur since oId is NOT NULL.
        sb.append("UNIQUE(");
        sb.append("oId");
        sb.append(")");

        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * GroupCRs
     */
    public static void createGroupCRsTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("GroupCRs");
        sb.append("(");

        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        // No column here is NOT NULL, so a row missing oId, gNo or any other value is still
        // accepted.
        sb.append("oId TEXT");
        sb.append(",");

        sb.append("gNo TEXT");
        sb.append(",");

        sb.append("_otp TEXT");
        sb.append(",");

        sb.append("uId TEXT");
        sb.append(",");

        sb.append("role TEXT");
        sb.append(",");

        sb.append("gT TEXT");
        sb.append(",");

        sb.append("sId TEXT");
        sb.append(",");

        sb.append("pId TEXT");
        sb.append(",");

        sb.append("cId TEXT");
        sb.append(",");

        sb.append("name TEXT");
        sb.append(",");

        sb.append("avatar TEXT");
        sb.append(",");

        sb.append("uType TEXT");
        sb.append(",");

        sb.append("uTN TEXT");
        sb.append(",");

        sb.append("py TEXT");
        sb.append(",");

        sb.append("cTm TEXT");
        sb.append(",");

        sb.append("mTm TEXT");
        sb.append(",");

        // ds is the last column and, with no UNIQUE clause after it, takes no trailing comma;
        // SQLite rejects a comma right before the closing parenthesis.
        sb.append("ds TEXT");

        // With no UNIQUE key, inserting the same values twice yields two rows that differ only in
        // _id, and a replace-on-conflict insert never finds a row to replace.
        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * GroupARs
     */
    public static void createGroupARsTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("GroupARs");
        sb.append("(");

        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        sb.append("oId TEXT");
        sb.append(",");

        sb.append("gNo TEXT");
        sb.append(",");

        sb.append("_otp TEXT");
        sb.append(",");

        // sort and act are INTEGER, so numeric text such as "5" written here is stored as the
        // integer 5 and sorts numerically.
        sb.append("sort INTEGER");
        sb.append(",");

        sb.append("act INTEGER");
        sb.append(",");

        sb.append("type TEXT");
        sb.append(",");

        sb.append("cTm TEXT");
        sb.append(",");

        sb.append("mTm TEXT");

        // Like GroupCRs, there is no unique key, so duplicates of any (oId, gNo, _otp) combination
        // are kept as separate rows.
        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * LoginAccount
     */
    public static void createLoginAccountTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("LoginAccount");
        sb.append("(");

        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        // account is required and is the only unique column, so each account string has at most
        // one row; other columns such as token and uId can repeat freely.
        sb.append("account TEXT NOT NULL");
        sb.append(",");

        // SQLite has no boolean column type; a boolean written through ContentValues is stored
        // here as 1 or 0.
        sb.append("autoLogin INTEGER");
        sb.append(",");

        sb.append("uId TEXT");
        sb.append(",");

        sb.append("token TEXT");
        sb.append(",");

        sb.append("iTime TEXT");
        sb.append(",");

        sb.append("bs TEXT");
        sb.append(",");

        sb.append("fs TEXT");
        sb.append(",");

        sb.append("h5s TEXT");
        sb.append(",");

        sb.append("status TEXT");
        sb.append(",");

        sb.append("UNIQUE(");
        sb.append("account");
        sb.append(")");

        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * SFeed
     */
    public static void createSFeedTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("SFeed");
        sb.append("(");

        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        // Same column list, in the same order, and the same (oId, _otp) key as the Feed table
        // below; a column added to one is not in the other unless it is added there too.
        sb.append("oId TEXT NOT NULL");
        sb.append(",");

        sb.append("_otp TEXT");
        sb.append(",");

        sb.append("gNo TEXT");
        sb.append(",");

        sb.append("type TEXT");
        sb.append(",");

        sb.append("uId TEXT");
        sb.append(",");

        sb.append("cTm TEXT");
        sb.append(",");

        sb.append("mTm TEXT");
        sb.append(",");

        sb.append("toptime TEXT");
        sb.append(",");

        sb.append("lS INTEGER");
        sb.append(",");

        sb.append("msgSts TEXT");
        sb.append(",");

        sb.append("iMl INTEGER");
        sb.append(",");

        sb.append("cId TEXT");
        sb.append(",");

        sb.append("scId TEXT");
        sb.append(",");

        sb.append("title TEXT");
        sb.append(",");

        sb.append("ctt TEXT");
        sb.append(",");

        sb.append("refId TEXT");
        sb.append(",");

        sb.append("fcId TEXT");
        sb.append(",");

        sb.append("json TEXT");
        sb.append(",");

        sb.append("aInf TEXT");
        sb.append(",");

        sb.append("aN TEXT");
        sb.append(",");

        sb.append("aLg TEXT");
        sb.append(",");

        sb.append("uN TEXT");
        sb.append(",");

        sb.append("uA TEXT");
        sb.append(",");

        sb.append("uT TEXT");
        sb.append(",");

        sb.append("guInf TEXT");
        sb.append(",");

        sb.append("gInf TEXT");
        sb.append(",");

        sb.append("gN TEXT");
        sb.append(",");

        sb.append("bId TEXT");
        sb.append(",");

        sb.append("sGs TEXT");
        sb.append(",");

        sb.append("nUs TEXT");
        sb.append(",");

        sb.append("dtlUrl TEXT");
        sb.append(",");

        // rC, fC and cC are INTEGER, while neighbours like sGs and nUs are TEXT, so only these
        // three compare numerically in SQL.
        sb.append("rC INTEGER");
        sb.append(",");

        sb.append("fC INTEGER");
        sb.append(",");

        sb.append("cC INTEGER");
        sb.append(",");

        sb.append("bCt TEXT");
        sb.append(",");

        sb.append("aCt TEXT");
        sb.append(",");

        sb.append("cN TEXT");
        sb.append(",");

        sb.append("fF TEXT");
        sb.append(",");

        // sort is TEXT here, so ORDER BY sort puts "10" before "9"; GroupARs declares its sort
        // column INTEGER instead.
        sb.append("sort TEXT");
        sb.append(",");

        sb.append("UNIQUE(");
        sb.append("oId");
        sb.append(",");
        sb.append("_otp");
        sb.append(")");

        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * Favor
     */
    public static void createFavorTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("Favor");
        sb.append("(");

        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        // Favor repeats Comment's (oId, _otp) key and its uId, uN, uA, uT and guInf columns, but
        // nothing in the schema links a Favor row to a Comment row.
        sb.append("oId TEXT NOT NULL");
        sb.append(",");

        sb.append("fId TEXT");
        sb.append(",");

        sb.append("gNo TEXT");
        sb.append(",");

        sb.append("_otp TEXT");
        sb.append(",");

        sb.append("cTm TEXT");
        sb.append(",");

        sb.append("mTm TEXT");
        sb.append(",");

        sb.append("uId TEXT");
        sb.append(",");

        sb.append("uN TEXT");
        sb.append(",");

        sb.append("uA TEXT");
        sb.append(",");

        sb.append("uT TEXT");
        sb.append(",");

        sb.append("guInf TEXT");
        sb.append(",");

        sb.append("UNIQUE(");
        sb.append("oId");
        sb.append(",");
        sb.append("_otp");
        sb.append(")");

        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * Feed
     */
    public static void createFeedTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("Feed");
        sb.append("(");

        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        // oId is required here too; a Feed row and an SFeed row may share oId and _otp, since each
        // table enforces its key only within itself.
        sb.append("oId TEXT NOT NULL");
        sb.append(",");

        sb.append("_otp TEXT");
        sb.append(",");

        sb.append("gNo TEXT");
        sb.append(",");

        sb.append("type TEXT");
        sb.append(",");

        sb.append("uId TEXT");
        sb.append(",");

        sb.append("cTm TEXT");
        sb.append(",");

        sb.append("mTm TEXT");
        sb.append(",");

        sb.append("toptime TEXT");
        sb.append(",");

        sb.append("lS INTEGER");
        sb.append(",");

        sb.append("msgSts TEXT");
        sb.append(",");

        sb.append("iMl INTEGER");
        sb.append(",");

        sb.append("cId TEXT");
        sb.append(",");

        sb.append("scId TEXT");
        sb.append(",");

        sb.append("title TEXT");
        sb.append(",");

        sb.append("ctt TEXT");
        sb.append(",");

        sb.append("refId TEXT");
        sb.append(",");

        sb.append("fcId TEXT");
        sb.append(",");

        // json, like the other TEXT columns, is not checked by SQLite for content; any string is
        // accepted.
        sb.append("json TEXT");
        sb.append(",");

        sb.append("aInf TEXT");
        sb.append(",");

        sb.append("aN TEXT");
        sb.append(",");

        sb.append("aLg TEXT");
        sb.append(",");

        sb.append("uN TEXT");
        sb.append(",");

        sb.append("uA TEXT");
        sb.append(",");

        sb.append("uT TEXT");
        sb.append(",");

        sb.append("guInf TEXT");
        sb.append(",");

        sb.append("gInf TEXT");
        sb.append(",");

        sb.append("gN TEXT");
        sb.append(",");

        sb.append("bId TEXT");
        sb.append(",");

        sb.append("sGs TEXT");
        sb.append(",");

        sb.append("nUs TEXT");
        sb.append(",");

        sb.append("dtlUrl TEXT");
        sb.append(",");

        sb.append("rC INTEGER");
        sb.append(",");

        sb.append("fC INTEGER");
        sb.append(",");

        sb.append("cC INTEGER");
        sb.append(",");

        sb.append("bCt TEXT");
        sb.append(",");

        sb.append("aCt TEXT");
        sb.append(",");

        sb.append("cN TEXT");
        sb.append(",");

        sb.append("fF TEXT");
        sb.append(",");

        sb.append("sort TEXT");
        sb.append(",");

        sb.append("UNIQUE(");
        sb.append("oId");
        sb.append(",");
        sb.append("_otp");
        sb.append(")");

        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * Groups
     */
    public static void createGroupsTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("Groups");
        sb.append("(");

        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        // oId is nullable here, and rows are keyed by (_otp, gNo) instead, both nullable, so rows
        // with gNo NULL never conflict with one another.
        sb.append("oId TEXT");
        sb.append(",");

        sb.append("_otp TEXT");
        sb.append(",");

        sb.append("gNo TEXT");
        sb.append(",");

        sb.append("sId TEXT");
        sb.append(",");

        sb.append("pId TEXT");
        sb.append(",");

        sb.append("cpId TEXT");
        sb.append(",");

        sb.append("grId TEXT");
        sb.append(",");

        sb.append("type TEXT");
        sb.append(",");

        sb.append("cTm TEXT");
        sb.append(",");

        sb.append("mTm TEXT");
        sb.append(",");

        sb.append("name TEXT");
        sb.append(",");

        sb.append("logo TEXT");
        sb.append(",");

        sb.append("py TEXT");
        sb.append(",");

        sb.append("mtt TEXT");
        sb.append(",");

        sb.append("hal TEXT");
        sb.append(",");

        sb.append("desc TEXT");
        sb.append(",");

        sb.append("grN TEXT");
        sb.append(",");

        sb.append("cpN TEXT");
        sb.append(",");

        sb.append("mC INTEGER");
        sb.append(",");

        sb.append("sT TEXT");
        sb.append(",");

        sb.append("sTn TEXT");
        sb.append(",");

        // Two rows with _otp "a" and gNo "g1" conflict, while rows with _otp "a" and gNo "g1" and
        // "g2" coexist.
        sb.append("UNIQUE(");
        sb.append("_otp");
        sb.append(",");
        sb.append("gNo");
        sb.append(")");

        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * GroupURs
     */
    public static void createGroupURsTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1000);

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("GroupURs");
        sb.append("(");

        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

        // Same columns, order and lack of constraints as GroupCRs; a change to one table's columns
        // leaves the other as it was.
        sb.append("oId TEXT");
        sb.append(",");

        sb.append("gNo TEXT");
        sb.append(",");

        sb.append("_otp TEXT");
        sb.append(",");

        sb.append("uId TEXT");
        sb.append(",");

        sb.append("role TEXT");
        sb.append(",");

        sb.append("gT TEXT");
        sb.append(",");

        sb.append("sId TEXT");
        sb.append(",");

        sb.append("pId TEXT");
        sb.append(",");

        sb.append("cId TEXT");
        sb.append(",");

        sb.append("name TEXT");
        sb.append(",");

        sb.append("avatar TEXT");
        sb.append(",");

        sb.append("uType TEXT");
        sb.append(",");

        sb.append("uTN TEXT");
        sb.append(",");

        sb.append("py TEXT");
        sb.append(",");

        sb.append("cTm TEXT");
        sb.append(",");

        sb.append("mTm TEXT");
        sb.append(",");

        // Last column, so no trailing comma, since this table also has no UNIQUE clause.
        sb.append("ds TEXT");

        sb.append(")");
        // IF NOT EXISTS makes this a no-op once GroupURs exists, so adding a column here has no
        // effect on existing databases without a separate ALTER TABLE.
        db.execSQL(sb.toString());
    }
}
