/*
 * Converts the rows of an Android Cursor into model beans, with three methods per bean type: a
 * public list method, a public single-row method and a private fill method that both of them call.
 * A list method puts the cursor on its first row and reads the column count and names once. For
 * each row it then creates a new bean, appends it, and lets the fill method copy the current row
 * into it before moveToNext advances. A single-row method moves back to the first row and fills
 * one bean. Each fill method walks every column index, matches the name against fixed
 * case-sensitive literals, and calls one setter through getString or getInt, skipping names it
 * does not know; no method here closes the cursor.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.AccountInfo;
import com.lorrevia.cxiao.model.bean.Account;
import com.lorrevia.cxiao.model.bean.CommentItem;
import com.lorrevia.cxiao.model.bean.Credentials;
import com.lorrevia.cxiao.model.bean.ExtendedTopicInfo;
import com.lorrevia.cxiao.model.bean.GroupInfo;
import com.lorrevia.cxiao.model.bean.MessageItem;
import com.lorrevia.cxiao.model.bean.PostItem;
import com.lorrevia.cxiao.model.bean.ReplyItem;
import com.lorrevia.cxiao.model.bean.SettingItem;
import com.lorrevia.cxiao.model.bean.TagInfo;
import com.lorrevia.cxiao.model.bean.TimelineEntry;
import com.lorrevia.cxiao.model.bean.TimelineItem;
import com.lorrevia.cxiao.model.bean.TopicInfo;
import com.lorrevia.cxiao.model.bean.UserProfile;
import com.lorrevia.cxiao.model.bean.VoteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps database cursor rows onto model objects by matching column names.
 */
class CursorMapper2 {

    /**
     * Returns null, never an empty list, when the cursor is null, has no rows or reports no
     * columns. Otherwise the list holds one Account per row in cursor order, so a cursor of 3 rows
     * gives a list of size 3. Afterwards the cursor sits past its last row and is still open, so
     * closing it is left to the caller.
     */
    public static List<Account> toAccountList(Cursor cursor) {
        // The && short-circuits, so moveToFirst is never called on a null cursor. moveToFirst
        // returns false for an empty cursor and otherwise places it on row 0, wherever an earlier
        // read left it, which the do-while below relies on.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            // With zero columns the fill loop would run no passes and the list would hold only
            // blank Accounts, one per row; returning null here keeps that case apart from rows
            // that carry data.
            if (columnCount < 1) {
                return null;
            }

            // The names are fetched once and reused for every row. A name's index in this array is
            // the column index that fillAccount passes to the getters.
            String[] colName = cursor.getColumnNames();

            // No initial capacity is given because the row count is never queried; the list grows
            // as each row is appended.
            ArrayList<Account> list = new ArrayList<>();

            // Declared outside the loop but given a new Account on every pass, so no two list
            // entries share one object and a later row never overwrites an earlier one.
            Account message;
            // A do-while fits because moveToFirst has already placed the cursor on a valid row, so
            // the body maps row 0 before the first moveToNext. A plain while that tested
            // moveToNext first would skip that row.
            do {
                message = new Account();
                // Adding before filling is fine because fillAccount mutates this same reference.
                // If filling throws, the partly built list is never returned.
                list.add(message);
                // fillAccount reads whatever row the cursor is on and never moves it, so the
                // moveToNext in the loop condition is the only step that advances through the
                // rows.
                fillAccount(cursor, message, columnCount, colName);
            } while (cursor.moveToNext());

            // Trace for 2 rows: moveToFirst is true, Account A is added and filled from row 0,
            // moveToNext is true, Account B is filled from row 1, moveToNext is false, and [A, B]
            // is returned.
            return list;
        }
        // Reached for a null cursor or one with no rows, so callers have to test for null rather
        // than for an empty list.
        return null;
    }

    /**
     * Maps only the first row into one Account and ignores any further rows. There is no null
     * check, so the cursor must be non-null, because calling moveToFirst on null throws
     * NullPointerException. The result is null for no rows or no columns, the same empty rules as
     * toAccountList.
     */
    public static Account toAccount(Cursor cursor) {
        // moveToFirst moves the cursor back to row 0 even if the caller had advanced it, so this
        // reads the first row rather than the current one and leaves the cursor there.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        // The row check has already passed, so a null from here means rows exist but no columns
        // do.
        if (columnCount < 1) {
            return null;
        }

        // The names belong to the cursor, not to the row, so reading them after positioning gives
        // the same array as reading them before.
        String[] colName = cursor.getColumnNames();

        // Any field whose column is absent from the cursor is never set and keeps the value the
        // Account constructor gives it.
        Account message = new Account();
        fillAccount(cursor, message, columnCount, colName);

        return message;
    }

    /**
     * Each column index is tested against thirteen names, and all of them are read with getString.
     * The literal is the receiver of equals, so a null name in colName matches nothing instead of
     * throwing. Unknown columns, say one called "extra", are passed over without error. When two
     * columns share a name, as a join can produce, the setter runs once per column and the higher
     * index wins: columns ["oId", "oId"] leave the value from index 1.
     */
    private static void fillAccount(Cursor cursor, Account message, int count, String[] colName) {
        // i serves both as the position in colName and as the column index given to getString, so
        // count and colName must describe the same cursor; the callers take both from it.
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            // Matching is exact and case-sensitive, so "MsgUniq" or "msgUniq" would fall through
            // every branch and setMsgUniq would not be called. The chain stops at the first match,
            // and because no name repeats within it, branch order does not change the result.
            if ("msguniq".equals(col)) {
                // getString returns the cell as a String, and depending on the cursor
                // implementation a NULL cell may come through as null, so setMsgUniq and the other
                // string setters here can receive null.
                message.setMsgUniq(cursor.getString(i));
            } else if ("_otp".equals(col)) {
                message.setOtp(cursor.getString(i));
            } else if ("cTm".equals(col)) {
                // "cTm" and "mTm" are read with getString in every fill method that matches them,
                // so their setters always get the cursor's text form of the value, never a number.
                message.setCreateTime(cursor.getString(i));
            } else if ("mTm".equals(col)) {
                message.setModifyTime(cursor.getString(i));
            } else if ("oId".equals(col)) {
                message.setOid(cursor.getString(i));
            } else if ("gjson".equals(col)) {
                message.setGroupJson(cursor.getString(i));
            } else if ("fId".equals(col)) {
                message.setFid(cursor.getString(i));
            } else if ("status".equals(col)) {
                message.setStatus(cursor.getString(i));
            } else if ("type".equals(col)) {
                message.setType(cursor.getString(i));
            } else if ("uId".equals(col)) {
                message.setUid(cursor.getString(i));
            } else if ("uT".equals(col)) {
                message.setUserType(cursor.getString(i));
            } else if ("usuuid".equals(col)) {
                // "usuuid" is matched only as this whole lower-case name; a column spelled
                // "usUuid", like the setter, would not reach setUsUuid.
                message.setUsUuid(cursor.getString(i));
            } else if ("guser".equals(col)) {
                // "guser" and "gjson" feed the separate setters setGroupUser and setGroupJson;
                // neither value is parsed here, and the raw text is stored as read.
                message.setGroupUser(cursor.getString(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, but each row becomes a VoteInfo filled by fillVoteInfo. It
     * returns null, not an empty list, for a null cursor, no rows or no columns.
     */
    public static List<VoteInfo> toVoteInfoList(Cursor cursor) {
        // For a cursor with 0 rows moveToFirst returns false and control falls straight to the
        // final return null, skipping the column check entirely.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            // A zero-column cursor returns null here even when it has rows, so callers see the
            // same null as for an empty cursor and cannot tell the two apart.
            if (columnCount < 1) {
                return null;
            }

            String[] colName = cursor.getColumnNames();

            ArrayList<VoteInfo> list = new ArrayList<>();

            VoteInfo notice;
            // Each pass maps the current row; with rows r0 to r4 the body runs five times, and
            // moveToNext returns false after r4.
            do {
                notice = new VoteInfo();
                // Appending before fillVoteInfo keeps the list index equal to the row index, so
                // the bean at index 2 always holds row 2.
                list.add(notice);
                fillVoteInfo(cursor, notice, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for a VoteInfo. The cursor must be non-null, only the first row
     * is read, and the result is null when there are no rows or no columns.
     */
    public static VoteInfo toVoteInfo(Cursor cursor) {
        // Resets the cursor to row 0 first, so even a cursor the caller left on row 5 is read from
        // its first row, and it stays there afterwards.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        // Columns are checked only after a row was found, so a cursor with rows but zero columns
        // returns null here with the cursor left on row 0.
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        // Fields whose columns are missing keep VoteInfo's constructor defaults, and columns whose
        // names fillVoteInfo does not know have no effect on the bean.
        VoteInfo notice = new VoteInfo();
        fillVoteInfo(cursor, notice, columnCount, colName);

        return notice;
    }

    /**
     * Same matching rules as fillAccount. Only "rst" is read with getInt; every other column here
     * is read as a string.
     */
    private static void fillVoteInfo(Cursor cursor, VoteInfo notice, int count, String[] colName) {
        // Tests each column against fourteen names; a name that matches none falls through all
        // fourteen comparisons and causes no call. A cursor of 6 columns over 10 rows makes 60
        // passes through this loop across the whole list.
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("oId".equals(col)) {
                notice.setOid(cursor.getString(i));
            } else if ("_otp".equals(col)) {
                notice.setOtp(cursor.getString(i));
            } else if ("grp".equals(col)) {
                // "grp", "gL" and "gN" are three separate columns that reach setGroup,
                // setGroupLogo and setGroupName; matching is exact, so none of them stands in for
                // another.
                notice.setGroup(cursor.getString(i));
            } else if ("tp".equals(col)) {
                notice.setTp(cursor.getString(i));
            } else if ("cTm".equals(col)) {
                notice.setCreateTime(cursor.getString(i));
            } else if ("mTm".equals(col)) {
                notice.setModifyTime(cursor.getString(i));
            } else if ("rst".equals(col)) {
                // setRst receives a primitive int, so it can never see null; with a SQLite-backed
                // cursor a NULL cell typically reads as 0, which makes NULL and a stored 0 look
                // the same to VoteInfo.
                notice.setRst(cursor.getInt(i));
            } else if ("gL".equals(col)) {
                notice.setGroupLogo(cursor.getString(i));
            } else if ("gN".equals(col)) {
                notice.setGroupName(cursor.getString(i));
            } else if ("logo".equals(col)) {
                notice.setLogo(cursor.getString(i));
            } else if ("title".equals(col)) {
                notice.setTitle(cursor.getString(i));
            } else if ("ctt".equals(col)) {
                // "ctt" and "body" are separate columns that feed setContent and setBody, so a
                // cursor holding only one of them leaves the other field unset.
                notice.setContent(cursor.getString(i));
            } else if ("guInf".equals(col)) {
                notice.setGroupUserInfo(cursor.getString(i));
            } else if ("body".equals(col)) {
                notice.setBody(cursor.getString(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, producing one CommentItem per row through fillComment.
     */
    public static List<CommentItem> toCommentList(Cursor cursor) {
        // moveToFirst both tests for rows and resets the position, so a cursor the caller had
        // already partly read is still mapped from its first row.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount < 1) {
                return null;
            }

            // Fetched once outside the loop: every row of a cursor shares one column set, so
            // fillComment reuses this array for each row.
            String[] colName = cursor.getColumnNames();

            ArrayList<CommentItem> list = new ArrayList<>();

            CommentItem comment;
            // The loop ends when moveToNext returns false; for a one-row cursor the body runs
            // exactly once.
            do {
                comment = new CommentItem();
                list.add(comment);
                fillComment(cursor, comment, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for a CommentItem: the cursor must be non-null and only the first
     * row is mapped.
     */
    public static CommentItem toComment(Cursor cursor) {
        // Any row position the caller had is discarded, and after this returns the cursor sits on
        // row 0 whether a bean or null came back.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        // Only the first row's values end up here; later rows are never visited, so their
        // differences are lost.
        CommentItem comment = new CommentItem();
        fillComment(cursor, comment, columnCount, colName);

        return comment;
    }

    /**
     * Same matching rules as fillAccount; every column is read as a string. "uId"/"uN"/"uT" and
     * "tuId"/"tuN"/"tuT" are separate columns that feed separate setters.
     */
    private static void fillComment(Cursor cursor, CommentItem comment, int count, String[] colName) {
        // Twenty names are recognised. Each column costs up to twenty string comparisons before it
        // is matched or skipped, so a 25-column cursor over 40 rows makes 1,000 column passes and
        // at most 20,000 comparisons.
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("oId".equals(col)) {
                comment.setOid(cursor.getString(i));
            } else if ("fId".equals(col)) {
                // "fId", "pId" and "fcId" are distinct columns with distinct setters; the "fId"
                // branch does not catch "fcId" because equals compares whole names, not prefixes.
                comment.setFid(cursor.getString(i));
            } else if ("pId".equals(col)) {
                comment.setPid(cursor.getString(i));
            } else if ("gNo".equals(col)) {
                comment.setGroupNo(cursor.getString(i));
            } else if ("_otp".equals(col)) {
                comment.setOtp(cursor.getString(i));
            } else if ("cTm".equals(col)) {
                comment.setCreateTime(cursor.getString(i));
            } else if ("uId".equals(col)) {
                comment.setUid(cursor.getString(i));
            } else if ("uN".equals(col)) {
                comment.setUserName(cursor.getString(i));
            } else if ("uA".equals(col)) {
                comment.setUserAvatar(cursor.getString(i));
            } else if ("uT".equals(col)) {
                comment.setUserType(cursor.getString(i));
            } else if ("ctt".equals(col)) {
                // "ctt" goes to setContent here, just as it does in fillVoteInfo,
                // fillTimelineEntry and fillTimelineItem.
                comment.setContent(cursor.getString(i));
            } else if ("refId".equals(col)) {
                comment.setRefId(cursor.getString(i));
            } else if ("fcId".equals(col)) {
                comment.setFcId(cursor.getString(i));
            } else if ("tuId".equals(col)) {
                comment.setToUid(cursor.getString(i));
            } else if ("tuN".equals(col)) {
                comment.setToUserName(cursor.getString(i));
            } else if ("tuT".equals(col)) {
                comment.setToUserType(cursor.getString(i));
            } else if ("mTm".equals(col)) {
                // "mTm" sits late in this chain, after the "tu" columns, but each name occurs only
                // once, so its position does not affect which setter runs.
                comment.setModifyTime(cursor.getString(i));
            } else if ("guInf".equals(col)) {
                // "guInf" and "rtuInf" are separate columns; each one's raw text is stored as read
                // and not parsed here.
                comment.setGroupUserInfo(cursor.getString(i));
            } else if ("rtuInf".equals(col)) {
                comment.setRtUserInfo(cursor.getString(i));
            } else if ("rtId".equals(col)) {
                comment.setRtId(cursor.getString(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, producing one PostItem per row through fillPostItem.
     */
    public static List<PostItem> toPostItemList(Cursor cursor) {
        // The same three null results apply: a null cursor, no rows, or fewer than one column. A
        // cursor with rows always yields a list whose size equals its row count.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount < 1) {
                return null;
            }

            String[] colName = cursor.getColumnNames();

            ArrayList<PostItem> list = new ArrayList<>();

            PostItem attachment;
            do {
                attachment = new PostItem();
                list.add(attachment);
                // The row read here is the one that moveToFirst or the previous moveToNext
                // selected; fillPostItem itself never moves the cursor.
                fillPostItem(cursor, attachment, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for a PostItem: the cursor must be non-null and only the first
     * row is mapped.
     */
    public static PostItem toPostItem(Cursor cursor) {
        // A cursor with no rows returns null here; otherwise the cursor is moved back to row 0
        // before anything is read.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        // A PostItem built here has only those fields set whose columns the cursor supplies; with
        // columns ["oId", "name"], only setOid and setName run.
        PostItem attachment = new PostItem();
        fillPostItem(cursor, attachment, columnCount, colName);

        return attachment;
    }

    /**
     * Same matching rules as fillAccount; all ten recognised columns are read as strings.
     */
    private static void fillPostItem(Cursor cursor, PostItem attachment, int count, String[] colName) {
        // Every column index is visited; "name" must match exactly, so an aliased column such as
        // "post_name" is ignored and setName is never called.
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("oId".equals(col)) {
                attachment.setOid(cursor.getString(i));
            } else if ("_otp".equals(col)) {
                attachment.setOtp(cursor.getString(i));
            } else if ("type".equals(col)) {
                attachment.setType(cursor.getString(i));
            } else if ("name".equals(col)) {
                attachment.setName(cursor.getString(i));
            } else if ("iA".equals(col)) {
                // "iA" and "iC" are separate two-letter columns, and case matters, so a column
                // "ia" would reach neither setIa nor any other setter.
                attachment.setIa(cursor.getString(i));
            } else if ("iC".equals(col)) {
                attachment.setIc(cursor.getString(i));
            } else if ("json".equals(col)) {
                // The "json" column is passed to setJson as the raw string read from the cursor;
                // nothing in this class parses it.
                attachment.setJson(cursor.getString(i));
            } else if ("cId".equals(col)) {
                attachment.setCid(cursor.getString(i));
            } else if ("cTm".equals(col)) {
                attachment.setCreateTime(cursor.getString(i));
            } else if ("mTm".equals(col)) {
                attachment.setModifyTime(cursor.getString(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, producing one TagInfo per row through fillTagInfo.
     */
    public static List<TagInfo> toTagInfoList(Cursor cursor) {
        // For a cursor with rows but no columns, the method returns null after moveToFirst has
        // already moved it to row 0.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount < 1) {
                return null;
            }

            String[] colName = cursor.getColumnNames();

            ArrayList<TagInfo> list = new ArrayList<>();

            TagInfo reaction;
            do {
                reaction = new TagInfo();
                list.add(reaction);
                // fillTagInfo fills the bean already in the list, so the entry appended just
                // before reflects the row once this call returns.
                fillTagInfo(cursor, reaction, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for a TagInfo: the cursor must be non-null and only the first row
     * is mapped.
     */
    public static TagInfo toTagInfo(Cursor cursor) {
        // The cursor is reset to its first row here, so the TagInfo always comes from row 0
        // regardless of any earlier reads.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        TagInfo reaction = new TagInfo();
        fillTagInfo(cursor, reaction, columnCount, colName);

        return reaction;
    }

    /**
     * Same matching rules as fillAccount; "val" is read as a string like every other column here.
     */
    private static void fillTagInfo(Cursor cursor, TagInfo reaction, int count, String[] colName) {
        // Eight names are matched. "rlId" and "fId" also appear in fillUserProfile, where each is
        // likewise read with getString.
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("oId".equals(col)) {
                reaction.setOid(cursor.getString(i));
            } else if ("_otp".equals(col)) {
                reaction.setOtp(cursor.getString(i));
            } else if ("cTm".equals(col)) {
                reaction.setCreateTime(cursor.getString(i));
            } else if ("type".equals(col)) {
                reaction.setType(cursor.getString(i));
            } else if ("rlId".equals(col)) {
                // "rlId" reaches setRlId only on an exact, case-sensitive match; a column named
                // "rlid" would be skipped.
                reaction.setRlId(cursor.getString(i));
            } else if ("fId".equals(col)) {
                reaction.setFid(cursor.getString(i));
            } else if ("val".equals(col)) {
                reaction.setVal(cursor.getString(i));
            } else if ("mTm".equals(col)) {
                reaction.setModifyTime(cursor.getString(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, producing one UserProfile per row through fillUserProfile.
     */
    public static List<UserProfile> toUserProfileList(Cursor cursor) {
        // Returns null for a null cursor, no rows or no columns; otherwise it returns one
        // UserProfile per row, so 12 rows give 12 beans.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount < 1) {
                return null;
            }

            String[] colName = cursor.getColumnNames();

            ArrayList<UserProfile> list = new ArrayList<>();

            UserProfile resource;
            do {
                resource = new UserProfile();
                list.add(resource);
                fillUserProfile(cursor, resource, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for a UserProfile: the cursor must be non-null and only the first
     * row is mapped.
     */
    public static UserProfile toUserProfile(Cursor cursor) {
        // Moves back to row 0 before reading, so the profile always comes from the first row even
        // when the caller had moved further.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        // Columns this mapper does not know are skipped, so the bean has only those of its
        // seventeen mapped fields set that the cursor carries.
        UserProfile resource = new UserProfile();
        fillUserProfile(cursor, resource, columnCount, colName);

        return resource;
    }

    /**
     * Same matching rules as fillAccount. "ls" is read with getInt, while "size" and "dur" are
     * read as strings. Because matching is case-sensitive, a column named "lS", as used by
     * fillTimelineEntry, would not match here.
     */
    private static void fillUserProfile(Cursor cursor, UserProfile resource, int count, String[] colName) {
        // Seventeen names are matched. With columns ["url", "idurl", "path"], each goes to its own
        // setter (setUrl, setIdUrl, setPath), because "idurl" is compared as a whole and never
        // matches "url".
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("oId".equals(col)) {
                resource.setOid(cursor.getString(i));
            } else if ("_otp".equals(col)) {
                resource.setOtp(cursor.getString(i));
            } else if ("rlId".equals(col)) {
                resource.setRlId(cursor.getString(i));
            } else if ("fId".equals(col)) {
                resource.setFid(cursor.getString(i));
            } else if ("cTm".equals(col)) {
                resource.setCreateTime(cursor.getString(i));
            } else if ("type".equals(col)) {
                resource.setType(cursor.getString(i));
            } else if ("ls".equals(col)) {
                // setLs receives a primitive int, so a NULL "ls" cell cannot reach it as null;
                // with a SQLite-backed cursor it typically arrives as 0.
                resource.setLs(cursor.getInt(i));
            } else if ("bT".equals(col)) {
                resource.setBt(cursor.getString(i));
            } else if ("path".equals(col)) {
                resource.setPath(cursor.getString(i));
            } else if ("idurl".equals(col)) {
                resource.setIdUrl(cursor.getString(i));
            } else if ("name".equals(col)) {
                resource.setName(cursor.getString(i));
            } else if ("size".equals(col)) {
                // Read with getString, a numeric value in "size" or "dur" reaches setSize and
                // setDuration in its text form, for example "1024" rather than 1024.
                resource.setSize(cursor.getString(i));
            } else if ("dur".equals(col)) {
                resource.setDuration(cursor.getString(i));
            } else if ("json".equals(col)) {
                resource.setJson(cursor.getString(i));
            } else if ("mTm".equals(col)) {
                resource.setModifyTime(cursor.getString(i));
            } else if ("url".equals(col)) {
                resource.setUrl(cursor.getString(i));
            } else if ("remark".equals(col)) {
                resource.setRemark(cursor.getString(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, producing one Credentials per row through fillCredentials.
     */
    public static List<Credentials> toCredentialsList(Cursor cursor) {
        // The first row is found by moveToFirst, and every later row by the moveToNext in the loop
        // condition; nothing else moves the cursor.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount < 1) {
                return null;
            }

            String[] colName = cursor.getColumnNames();

            ArrayList<Credentials> list = new ArrayList<>();

            Credentials act;
            do {
                act = new Credentials();
                list.add(act);
                // fillCredentials sets at most two fields, so a bean from a cursor without
                // "_user_id_" or "_action_" stays as its constructor built it.
                fillCredentials(cursor, act, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for a Credentials object: the cursor must be non-null and only
     * the first row is mapped.
     */
    public static Credentials toCredentials(Cursor cursor) {
        // With no rows this returns null; otherwise only row 0 is read and the cursor is left on
        // it.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        Credentials act = new Credentials();
        fillCredentials(cursor, act, columnCount, colName);

        return act;
    }

    /**
     * Only two names, "_user_id_" and "_action_", are matched. Every other column, including "oId"
     * or "_otp" which other fill methods read, is ignored, so a Credentials object has at most
     * these two fields set from the cursor.
     */
    private static void fillCredentials(Cursor cursor, Credentials act, int count, String[] colName) {
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("_user_id_".equals(col)) {
                // The underscores are part of the name, so a column "user_id" without them does
                // not reach setUserId.
                act.setUserId(cursor.getString(i));
            } else if ("_action_".equals(col)) {
                act.setAction(cursor.getString(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, producing one ReplyItem per row through fillReplyItem.
     */
    public static List<ReplyItem> toReplyItemList(Cursor cursor) {
        // Each row produces a new ReplyItem appended in cursor order; an empty or null cursor
        // produces null, not an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount < 1) {
                return null;
            }

            String[] colName = cursor.getColumnNames();

            ArrayList<ReplyItem> list = new ArrayList<>();

            ReplyItem contact;
            do {
                contact = new ReplyItem();
                list.add(contact);
                fillReplyItem(cursor, contact, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for a ReplyItem: the cursor must be non-null and only the first
     * row is mapped.
     */
    public static ReplyItem toReplyItem(Cursor cursor) {
        // Resets to row 0, so the returned ReplyItem is the first row's data whatever position the
        // cursor had on entry.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        ReplyItem contact = new ReplyItem();
        fillReplyItem(cursor, contact, columnCount, colName);

        return contact;
    }

    /**
     * Same matching rules as fillAccount; "iTime" and "oTime" are read as strings, not as numbers.
     */
    private static void fillReplyItem(Cursor cursor, ReplyItem contact, int count, String[] colName) {
        // Eight names are matched. "oId" and "uniqueId" are different columns, so a cursor
        // carrying only "uniqueId" leaves setOid uncalled.
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("oId".equals(col)) {
                contact.setOid(cursor.getString(i));
            } else if ("uniqueId".equals(col)) {
                contact.setUniqueId(cursor.getString(i));
            } else if ("type".equals(col)) {
                contact.setType(cursor.getString(i));
            } else if ("name".equals(col)) {
                contact.setName(cursor.getString(i));
            } else if ("mobile".equals(col)) {
                contact.setMobile(cursor.getString(i));
            } else if ("avatar".equals(col)) {
                contact.setAvatar(cursor.getString(i));
            } else if ("iTime".equals(col)) {
                // "iTime" and "oTime" go through getString into setITime and setOTime;
                // fillSettingItem reads its own "iTime" column the same way.
                contact.setITime(cursor.getString(i));
            } else if ("oTime".equals(col)) {
                contact.setOTime(cursor.getString(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, producing one ExtendedTopicInfo per row through
     * fillExtendedTopicInfo.
     */
    public static List<ExtendedTopicInfo> toExtendedTopicInfoList(Cursor cursor) {
        // The null cursor check runs first, then moveToFirst; only after both pass is the column
        // count read.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount < 1) {
                return null;
            }

            String[] colName = cursor.getColumnNames();

            ArrayList<ExtendedTopicInfo> list = new ArrayList<>();

            ExtendedTopicInfo member;
            do {
                member = new ExtendedTopicInfo();
                list.add(member);
                fillExtendedTopicInfo(cursor, member, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for an ExtendedTopicInfo: the cursor must be non-null and only
     * the first row is mapped.
     */
    public static ExtendedTopicInfo toExtendedTopicInfo(Cursor cursor) {
        // Moves to row 0 before reading, so repeated calls on the same cursor always return the
        // first row's values.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        ExtendedTopicInfo member = new ExtendedTopicInfo();
        fillExtendedTopicInfo(cursor, member, columnCount, colName);

        return member;
    }

    /**
     * Recognises the same column names, with the same getters, as fillTopicInfo. A column added to
     * one of them is not picked up by the other. Only "ds" is read with getInt. "gT" and "uType"
     * are distinct columns.
     */
    private static void fillExtendedTopicInfo(Cursor cursor, ExtendedTopicInfo member, int count, String[] colName) {
        // Seventeen names, tested in the same order as in fillTopicInfo, so a row mapped into both
        // types sets the same fields on each.
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("oId".equals(col)) {
                member.setOid(cursor.getString(i));
            } else if ("gNo".equals(col)) {
                member.setGroupNo(cursor.getString(i));
            } else if ("_otp".equals(col)) {
                member.setOtp(cursor.getString(i));
            } else if ("uId".equals(col)) {
                member.setUid(cursor.getString(i));
            } else if ("role".equals(col)) {
                member.setRole(cursor.getString(i));
            } else if ("gT".equals(col)) {
                member.setGroupType(cursor.getString(i));
            } else if ("sId".equals(col)) {
                member.setSid(cursor.getString(i));
            } else if ("pId".equals(col)) {
                member.setPid(cursor.getString(i));
            } else if ("cId".equals(col)) {
                member.setCid(cursor.getString(i));
            } else if ("name".equals(col)) {
                member.setName(cursor.getString(i));
            } else if ("avatar".equals(col)) {
                member.setAvatar(cursor.getString(i));
            } else if ("uType".equals(col)) {
                // "uType" and "uTN" are compared as whole names, so neither matches the other;
                // they feed setUType and setUTypeName.
                member.setUType(cursor.getString(i));
            } else if ("uTN".equals(col)) {
                member.setUTypeName(cursor.getString(i));
            } else if ("py".equals(col)) {
                member.setPy(cursor.getString(i));
            } else if ("cTm".equals(col)) {
                member.setCreateTime(cursor.getString(i));
            } else if ("mTm".equals(col)) {
                member.setModifyTime(cursor.getString(i));
            } else if ("ds".equals(col)) {
                member.setDs(cursor.getInt(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, producing one GroupInfo per row through fillGroupInfo.
     */
    public static List<GroupInfo> toGroupInfoList(Cursor cursor) {
        // A cursor with rows yields one GroupInfo per row; the three empty cases all return null.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount < 1) {
                return null;
            }

            String[] colName = cursor.getColumnNames();

            ArrayList<GroupInfo> list = new ArrayList<>();

            GroupInfo setting;
            do {
                setting = new GroupInfo();
                list.add(setting);
                fillGroupInfo(cursor, setting, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for a GroupInfo: the cursor must be non-null and only the first
     * row is mapped.
     */
    public static GroupInfo toGroupInfo(Cursor cursor) {
        // Resets the cursor to row 0 and reads only that row; a null cursor is not guarded against
        // here.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        GroupInfo setting = new GroupInfo();
        fillGroupInfo(cursor, setting, columnCount, colName);

        return setting;
    }

    /**
     * Same matching rules as fillAccount. Here "sort" and "act" are read with getInt, whereas
     * fillTimelineEntry and fillTimelineItem read a "sort" column as a string. The two readings are
     * therefore not interchangeable.
     */
    private static void fillGroupInfo(Cursor cursor, GroupInfo setting, int count, String[] colName) {
        // Eight names are matched, two through getInt and six through getString.
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("oId".equals(col)) {
                setting.setOid(cursor.getString(i));
            } else if ("gNo".equals(col)) {
                setting.setGroupNo(cursor.getString(i));
            } else if ("_otp".equals(col)) {
                setting.setOtp(cursor.getString(i));
            } else if ("sort".equals(col)) {
                // setSort receives an int here; as ints 9 sorts before 10, whereas the String
                // "sort" read by the timeline mappers compares "10" before "9" with compareTo.
                setting.setSort(cursor.getInt(i));
            } else if ("act".equals(col)) {
                // "act" also goes through getInt, so setAct cannot receive null; with a
                // SQLite-backed cursor a NULL cell typically arrives as 0.
                setting.setAct(cursor.getInt(i));
            } else if ("type".equals(col)) {
                setting.setType(cursor.getString(i));
            } else if ("cTm".equals(col)) {
                setting.setCreateTime(cursor.getString(i));
            } else if ("mTm".equals(col)) {
                setting.setModifyTime(cursor.getString(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, producing one SettingItem per row through fillSettingItem.
     */
    public static List<SettingItem> toSettingItemList(Cursor cursor) {
        // Null is returned for a null cursor, no rows or no columns; otherwise the list has
        // exactly one SettingItem per row.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount < 1) {
                return null;
            }

            String[] colName = cursor.getColumnNames();

            ArrayList<SettingItem> list = new ArrayList<>();

            SettingItem account;
            do {
                account = new SettingItem();
                list.add(account);
                fillSettingItem(cursor, account, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for a SettingItem: the cursor must be non-null and only the first
     * row is mapped.
     */
    public static SettingItem toSettingItem(Cursor cursor) {
        // Moves back to row 0, so the setting comes from the first row; later rows are not read.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        SettingItem account = new SettingItem();
        fillSettingItem(cursor, account, columnCount, colName);

        return account;
    }

    /**
     * Same matching rules as fillAccount. Only "autoLogin" is read with getInt; "status" and the
     * remaining columns are read as strings.
     */
    private static void fillSettingItem(Cursor cursor, SettingItem account, int count, String[] colName) {
        // Nine names are matched. "uId" reaches setUid as a string, just as it does in fillAccount
        // and the other fill methods that read it.
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("account".equals(col)) {
                account.setAccount(cursor.getString(i));
            } else if ("autoLogin".equals(col)) {
                // The int is passed through unchanged, so a stored 1 reaches setAutoLogin as 1;
                // this method gives no other meaning to the value.
                account.setAutoLogin(cursor.getInt(i));
            } else if ("uId".equals(col)) {
                account.setUid(cursor.getString(i));
            } else if ("token".equals(col)) {
                account.setToken(cursor.getString(i));
            } else if ("iTime".equals(col)) {
                // "iTime" is read as text here as well as in fillReplyItem, so both beans hold the
                // cursor's string form of it.
                account.setITime(cursor.getString(i));
            } else if ("bs".equals(col)) {
                account.setBs(cursor.getString(i));
            } else if ("fs".equals(col)) {
                account.setFs(cursor.getString(i));
            } else if ("h5s".equals(col)) {
                account.setH5s(cursor.getString(i));
            } else if ("status".equals(col)) {
                account.setStatus(cursor.getString(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, producing one TimelineEntry per row through
     * fillTimelineEntry.
     */
    public static List<TimelineEntry> toTimelineEntryList(Cursor cursor) {
        // Null for a null cursor, no rows or no columns; otherwise one TimelineEntry per row, in
        // cursor order.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount < 1) {
                return null;
            }

            String[] colName = cursor.getColumnNames();

            ArrayList<TimelineEntry> list = new ArrayList<>();

            TimelineEntry conversation;
            do {
                conversation = new TimelineEntry();
                list.add(conversation);
                fillTimelineEntry(cursor, conversation, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for a TimelineEntry: the cursor must be non-null and only the
     * first row is mapped.
     */
    public static TimelineEntry toTimelineEntry(Cursor cursor) {
        // Resets to row 0 and maps only that row into the TimelineEntry, leaving the cursor there.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        TimelineEntry conversation = new TimelineEntry();
        fillTimelineEntry(cursor, conversation, columnCount, colName);

        return conversation;
    }

    /**
     * Recognises the same column names, with the same getters, as fillTimelineItem. The two must be
     * changed together, or a column will be mapped for one type and silently dropped for the
     * other. The columns "lS", "iMl", "rC", "fC" and "cC" are read with getInt; all others,
     * including "sort" and "toptime", are read as strings.
     */
    private static void fillTimelineEntry(Cursor cursor, TimelineEntry conversation, int count, String[] colName) {
        // Thirty-nine names form one else-if chain. A column that matches nothing is compared
        // against all thirty-nine before being skipped, so 2 unknown columns over 500 rows cost
        // 39,000 failed comparisons.
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("oId".equals(col)) {
                conversation.setOid(cursor.getString(i));
            } else if ("_otp".equals(col)) {
                conversation.setOtp(cursor.getString(i));
            } else if ("gNo".equals(col)) {
                // "gNo" and "gN" differ by one letter and are separate columns, reaching
                // setGroupNo and setGroupName; equals compares whole names, so neither matches the
                // other.
                conversation.setGroupNo(cursor.getString(i));
            } else if ("type".equals(col)) {
                conversation.setType(cursor.getString(i));
            } else if ("uId".equals(col)) {
                conversation.setUid(cursor.getString(i));
            } else if ("cTm".equals(col)) {
                conversation.setCreateTime(cursor.getString(i));
            } else if ("mTm".equals(col)) {
                conversation.setModifyTime(cursor.getString(i));
            } else if ("toptime".equals(col)) {
                conversation.setTopTime(cursor.getString(i));
            } else if ("lS".equals(col)) {
                // Capital S: this does not match the lower-case "ls" column that fillUserProfile
                // reads.
                conversation.setLs(cursor.getInt(i));
            } else if ("msgSts".equals(col)) {
                conversation.setMsgStatus(cursor.getString(i));
            } else if ("iMl".equals(col)) {
                // "iMl" goes through getInt, so setIml receives a primitive int and never null.
                conversation.setIml(cursor.getInt(i));
            } else if ("cId".equals(col)) {
                conversation.setCid(cursor.getString(i));
            } else if ("scId".equals(col)) {
                conversation.setScId(cursor.getString(i));
            } else if ("title".equals(col)) {
                conversation.setTitle(cursor.getString(i));
            } else if ("ctt".equals(col)) {
                conversation.setContent(cursor.getString(i));
            } else if ("refId".equals(col)) {
                conversation.setRefId(cursor.getString(i));
            } else if ("fcId".equals(col)) {
                conversation.setFcId(cursor.getString(i));
            } else if ("json".equals(col)) {
                conversation.setJson(cursor.getString(i));
            } else if ("aInf".equals(col)) {
                conversation.setAInfo(cursor.getString(i));
            } else if ("aN".equals(col)) {
                // "aInf", "aN" and "aLg" are three separate columns feeding setAInfo, setAName and
                // setALg, all read as strings.
                conversation.setAName(cursor.getString(i));
            } else if ("aLg".equals(col)) {
                conversation.setALg(cursor.getString(i));
            } else if ("uN".equals(col)) {
                conversation.setUserName(cursor.getString(i));
            } else if ("uA".equals(col)) {
                conversation.setUserAvatar(cursor.getString(i));
            } else if ("uT".equals(col)) {
                conversation.setUserType(cursor.getString(i));
            } else if ("guInf".equals(col)) {
                conversation.setGroupUserInfo(cursor.getString(i));
            } else if ("gInf".equals(col)) {
                conversation.setGroupInfo(cursor.getString(i));
            } else if ("gN".equals(col)) {
                conversation.setGroupName(cursor.getString(i));
            } else if ("bId".equals(col)) {
                conversation.setBid(cursor.getString(i));
            } else if ("sGs".equals(col)) {
                conversation.setSGs(cursor.getString(i));
            } else if ("nUs".equals(col)) {
                conversation.setNUs(cursor.getString(i));
            } else if ("dtlUrl".equals(col)) {
                conversation.setDetailUrl(cursor.getString(i));
            } else if ("rC".equals(col)) {
                // "rC", "fC" and "cC" all use getInt, so setRc, setFc and setCc get primitive
                // ints; with a SQLite-backed cursor a NULL cell typically reads as 0.
                conversation.setRc(cursor.getInt(i));
            } else if ("fC".equals(col)) {
                conversation.setFc(cursor.getInt(i));
            } else if ("cC".equals(col)) {
                conversation.setCc(cursor.getInt(i));
            } else if ("bCt".equals(col)) {
                conversation.setBCt(cursor.getString(i));
            } else if ("aCt".equals(col)) {
                conversation.setACt(cursor.getString(i));
            } else if ("cN".equals(col)) {
                conversation.setCName(cursor.getString(i));
            } else if ("fF".equals(col)) {
                // "fF" must match exactly; a column named "ff" or "FF" falls through the rest of
                // the chain and is ignored.
                conversation.setFF(cursor.getString(i));
            } else if ("sort".equals(col)) {
                conversation.setSort(cursor.getString(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, producing one MessageItem per row through fillMessageItem.
     */
    public static List<MessageItem> toMessageItemList(Cursor cursor) {
        // One MessageItem per row, or null for a null cursor, no rows or no columns.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount < 1) {
                return null;
            }

            String[] colName = cursor.getColumnNames();

            ArrayList<MessageItem> list = new ArrayList<>();

            MessageItem member;
            do {
                member = new MessageItem();
                list.add(member);
                fillMessageItem(cursor, member, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for a MessageItem: the cursor must be non-null and only the first
     * row is mapped.
     */
    public static MessageItem toMessageItem(Cursor cursor) {
        // Resets to the first row, so the returned MessageItem holds row 0's values.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        MessageItem member = new MessageItem();
        fillMessageItem(cursor, member, columnCount, colName);

        return member;
    }

    /**
     * Same matching rules as fillAccount. Every column is read as a string, and the recognised
     * names are a subset of those in fillComment.
     */
    private static void fillMessageItem(Cursor cursor, MessageItem member, int count, String[] colName) {
        // Eleven names, all read with getString. Because they are a subset of fillComment's, a
        // cursor mapped into both types leaves MessageItem without the nine values only
        // fillComment reads, such as "ctt" or "tuId".
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("oId".equals(col)) {
                member.setOid(cursor.getString(i));
            } else if ("fId".equals(col)) {
                member.setFid(cursor.getString(i));
            } else if ("gNo".equals(col)) {
                member.setGroupNo(cursor.getString(i));
            } else if ("_otp".equals(col)) {
                member.setOtp(cursor.getString(i));
            } else if ("cTm".equals(col)) {
                member.setCreateTime(cursor.getString(i));
            } else if ("mTm".equals(col)) {
                member.setModifyTime(cursor.getString(i));
            } else if ("uId".equals(col)) {
                member.setUid(cursor.getString(i));
            } else if ("uN".equals(col)) {
                member.setUserName(cursor.getString(i));
            } else if ("uA".equals(col)) {
                member.setUserAvatar(cursor.getString(i));
            } else if ("uT".equals(col)) {
                member.setUserType(cursor.getString(i));
            } else if ("guInf".equals(col)) {
                member.setGroupUserInfo(cursor.getString(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, producing one TimelineItem per row through fillTimelineItem.
     */
    public static List<TimelineItem> toTimelineItemList(Cursor cursor) {
        // Null for the three empty cases; otherwise one TimelineItem per row, added before it is
        // filled so list order matches row order.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount < 1) {
                return null;
            }

            String[] colName = cursor.getColumnNames();

            ArrayList<TimelineItem> list = new ArrayList<>();

            TimelineItem session;
            do {
                session = new TimelineItem();
                list.add(session);
                fillTimelineItem(cursor, session, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for a TimelineItem: the cursor must be non-null and only the
     * first row is mapped.
     */
    public static TimelineItem toTimelineItem(Cursor cursor) {
        // Moves the cursor to row 0 and maps only that row into the TimelineItem.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        TimelineItem session = new TimelineItem();
        fillTimelineItem(cursor, session, columnCount, colName);

        return session;
    }

    /**
     * Kept column-for-column identical to fillTimelineEntry, including which columns use getInt
     * ("lS", "iMl", "rC", "fC", "cC") and "sort" being read as a string.
     */
    private static void fillTimelineItem(Cursor cursor, TimelineItem session, int count, String[] colName) {
        // The same thirty-nine names in the same order as fillTimelineEntry, so a row read into
        // both types produces beans with matching values for every recognised column.
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("oId".equals(col)) {
                session.setOid(cursor.getString(i));
            } else if ("_otp".equals(col)) {
                session.setOtp(cursor.getString(i));
            } else if ("gNo".equals(col)) {
                session.setGroupNo(cursor.getString(i));
            } else if ("type".equals(col)) {
                session.setType(cursor.getString(i));
            } else if ("uId".equals(col)) {
                session.setUid(cursor.getString(i));
            } else if ("cTm".equals(col)) {
                session.setCreateTime(cursor.getString(i));
            } else if ("mTm".equals(col)) {
                session.setModifyTime(cursor.getString(i));
            } else if ("toptime".equals(col)) {
                session.setTopTime(cursor.getString(i));
            } else if ("lS".equals(col)) {
                // Capital S, the same spelling fillTimelineEntry uses; a lower-case "ls" column
                // would not reach setLs here.
                session.setLs(cursor.getInt(i));
            } else if ("msgSts".equals(col)) {
                session.setMsgStatus(cursor.getString(i));
            } else if ("iMl".equals(col)) {
                session.setIml(cursor.getInt(i));
            } else if ("cId".equals(col)) {
                session.setCid(cursor.getString(i));
            } else if ("scId".equals(col)) {
                session.setScId(cursor.getString(i));
            } else if ("title".equals(col)) {
                session.setTitle(cursor.getString(i));
            } else if ("ctt".equals(col)) {
                session.setContent(cursor.getString(i));
            } else if ("refId".equals(col)) {
                session.setRefId(cursor.getString(i));
            } else if ("fcId".equals(col)) {
                session.setFcId(cursor.getString(i));
            } else if ("json".equals(col)) {
                session.setJson(cursor.getString(i));
            } else if ("aInf".equals(col)) {
                session.setAInfo(cursor.getString(i));
            } else if ("aN".equals(col)) {
                session.setAName(cursor.getString(i));
            } else if ("aLg".equals(col)) {
                session.setALg(cursor.getString(i));
            } else if ("uN".equals(col)) {
                session.setUserName(cursor.getString(i));
            } else if ("uA".equals(col)) {
                session.setUserAvatar(cursor.getString(i));
            } else if ("uT".equals(col)) {
                session.setUserType(cursor.getString(i));
            } else if ("guInf".equals(col)) {
                session.setGroupUserInfo(cursor.getString(i));
            } else if ("gInf".equals(col)) {
                session.setGroupInfo(cursor.getString(i));
            } else if ("gN".equals(col)) {
                session.setGroupName(cursor.getString(i));
            } else if ("bId".equals(col)) {
                session.setBid(cursor.getString(i));
            } else if ("sGs".equals(col)) {
                session.setSGs(cursor.getString(i));
            } else if ("nUs".equals(col)) {
                session.setNUs(cursor.getString(i));
            } else if ("dtlUrl".equals(col)) {
                session.setDetailUrl(cursor.getString(i));
            } else if ("rC".equals(col)) {
                // Counts in "rC", "fC" and "cC" arrive as primitive ints, so none of them can be
                // null on the bean.
                session.setRc(cursor.getInt(i));
            } else if ("fC".equals(col)) {
                session.setFc(cursor.getInt(i));
            } else if ("cC".equals(col)) {
                session.setCc(cursor.getInt(i));
            } else if ("bCt".equals(col)) {
                session.setBCt(cursor.getString(i));
            } else if ("aCt".equals(col)) {
                session.setACt(cursor.getString(i));
            } else if ("cN".equals(col)) {
                session.setCName(cursor.getString(i));
            } else if ("fF".equals(col)) {
                session.setFF(cursor.getString(i));
            } else if ("sort".equals(col)) {
                // "sort" arrives here as a String, just as in fillTimelineEntry and unlike the int
                // read in fillGroupInfo.
                session.setSort(cursor.getString(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, producing one AccountInfo per row through fillAccountInfo.
     */
    public static List<AccountInfo> toAccountInfoList(Cursor cursor) {
        // Null for a null cursor, no rows or no columns; otherwise one AccountInfo per row, in
        // cursor order.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount < 1) {
                return null;
            }

            String[] colName = cursor.getColumnNames();

            ArrayList<AccountInfo> list = new ArrayList<>();

            AccountInfo org;
            do {
                org = new AccountInfo();
                list.add(org);
                fillAccountInfo(cursor, org, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for an AccountInfo: the cursor must be non-null and only the
     * first row is mapped.
     */
    public static AccountInfo toAccountInfo(Cursor cursor) {
        // Resets to row 0 and reads only that row; the cursor is left there and stays open.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        AccountInfo org = new AccountInfo();
        fillAccountInfo(cursor, org, columnCount, colName);

        return org;
    }

    /**
     * Same matching rules as fillAccount. Only "mC" is read with getInt. "sT" and "sTn" differ
     * only by the suffix and are separate columns, as are "cpId"/"cpN" and "grId"/"grN".
     */
    private static void fillAccountInfo(Cursor cursor, AccountInfo org, int count, String[] colName) {
        // Twenty-one names are matched, twenty through getString and one through getInt.
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("oId".equals(col)) {
                org.setOid(cursor.getString(i));
            } else if ("_otp".equals(col)) {
                org.setOtp(cursor.getString(i));
            } else if ("gNo".equals(col)) {
                org.setGroupNo(cursor.getString(i));
            } else if ("sId".equals(col)) {
                org.setSid(cursor.getString(i));
            } else if ("pId".equals(col)) {
                org.setPid(cursor.getString(i));
            } else if ("cpId".equals(col)) {
                // "cpId" and "grId" feed setCpId and setGrId, while "cpN" and "grN" further down
                // feed setCpName and setGrName; each must match exactly.
                org.setCpId(cursor.getString(i));
            } else if ("grId".equals(col)) {
                org.setGrId(cursor.getString(i));
            } else if ("type".equals(col)) {
                org.setType(cursor.getString(i));
            } else if ("cTm".equals(col)) {
                org.setCreateTime(cursor.getString(i));
            } else if ("mTm".equals(col)) {
                org.setModifyTime(cursor.getString(i));
            } else if ("name".equals(col)) {
                org.setName(cursor.getString(i));
            } else if ("logo".equals(col)) {
                org.setLogo(cursor.getString(i));
            } else if ("py".equals(col)) {
                org.setPy(cursor.getString(i));
            } else if ("mtt".equals(col)) {
                org.setMtt(cursor.getString(i));
            } else if ("hal".equals(col)) {
                org.setHal(cursor.getString(i));
            } else if ("desc".equals(col)) {
                org.setDesc(cursor.getString(i));
            } else if ("grN".equals(col)) {
                org.setGrName(cursor.getString(i));
            } else if ("cpN".equals(col)) {
                org.setCpName(cursor.getString(i));
            } else if ("mC".equals(col)) {
                // setMc receives a primitive int; with a SQLite-backed cursor a NULL "mC" cell
                // typically arrives as 0.
                org.setMc(cursor.getInt(i));
            } else if ("sT".equals(col)) {
                org.setST(cursor.getString(i));
            } else if ("sTn".equals(col)) {
                org.setSTn(cursor.getString(i));
            }
        }
    }

    /**
     * Same contract as toAccountList, producing one TopicInfo per row through fillTopicInfo.
     */
    public static List<TopicInfo> toTopicInfoList(Cursor cursor) {
        // Null for the three empty cases; otherwise a TopicInfo for every row, filled through
        // fillTopicInfo.
        if (cursor != null && cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount < 1) {
                return null;
            }

            String[] colName = cursor.getColumnNames();

            ArrayList<TopicInfo> list = new ArrayList<>();

            TopicInfo orgUser;
            do {
                orgUser = new TopicInfo();
                list.add(orgUser);
                fillTopicInfo(cursor, orgUser, columnCount, colName);
            } while (cursor.moveToNext());

            return list;
        }
        return null;
    }

    /**
     * Same contract as toAccount for a TopicInfo: the cursor must be non-null and only the first
     * row is mapped.
     */
    public static TopicInfo toTopicInfo(Cursor cursor) {
        // Moves back to the first row, so the TopicInfo reflects row 0 whatever position the
        // caller left.
        if ( !cursor.moveToFirst()) {
            return null;
        }

        int columnCount = cursor.getColumnCount();
        if (columnCount < 1) {
            return null;
        }

        String[] colName = cursor.getColumnNames();

        TopicInfo orgUser = new TopicInfo();
        fillTopicInfo(cursor, orgUser, columnCount, colName);

        return orgUser;
    }

    /**
     * Recognises the same column names, with the same getters, as fillExtendedTopicInfo, including "ds"
     * read with getInt. Changes to one mapping need the same change in the other.
     */
    private static void fillTopicInfo(Cursor cursor, TopicInfo orgUser, int count, String[] colName) {
        // Seventeen names, sixteen read with getString and only "ds" with getInt; unknown columns
        // fall through all seventeen comparisons without effect.
        for (int i = 0; i < count; ++i) {
            String col = colName[i];
            if ("oId".equals(col)) {
                orgUser.setOid(cursor.getString(i));
            } else if ("gNo".equals(col)) {
                orgUser.setGroupNo(cursor.getString(i));
            } else if ("_otp".equals(col)) {
                orgUser.setOtp(cursor.getString(i));
            } else if ("uId".equals(col)) {
                orgUser.setUid(cursor.getString(i));
            } else if ("role".equals(col)) {
                orgUser.setRole(cursor.getString(i));
            } else if ("gT".equals(col)) {
                orgUser.setGroupType(cursor.getString(i));
            } else if ("sId".equals(col)) {
                orgUser.setSid(cursor.getString(i));
            } else if ("pId".equals(col)) {
                orgUser.setPid(cursor.getString(i));
            } else if ("cId".equals(col)) {
                orgUser.setCid(cursor.getString(i));
            } else if ("name".equals(col)) {
                orgUser.setName(cursor.getString(i));
            } else if ("avatar".equals(col)) {
                orgUser.setAvatar(cursor.getString(i));
            } else if ("uType".equals(col)) {
                orgUser.setUType(cursor.getString(i));
            } else if ("uTN".equals(col)) {
                orgUser.setUTypeName(cursor.getString(i));
            } else if ("py".equals(col)) {
                orgUser.setPy(cursor.getString(i));
            } else if ("cTm".equals(col)) {
                orgUser.setCreateTime(cursor.getString(i));
            } else if ("mTm".equals(col)) {
                orgUser.setModifyTime(cursor.getString(i));
            } else if ("ds".equals(col)) {
                // setDs gets a primitive int, so unlike the sixteen string fields it can never be
                // null.
                orgUser.setDs(cursor.getInt(i));
            }
        }
    }

}
