/*
 * Maps one cursor row to a ReplyItem; fromCursor forwards to readUser, which delegates to
 * CursorMapper2.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.ReplyItem;

class UserRowMapper implements CursorMapper {

    @Override
    public ReplyItem fromCursor(Cursor cursor) {
        return readUser(cursor);
    }

    public ReplyItem readUser(Cursor cursor) {
        return CursorMapper2.toReplyItem(cursor);
    }

}
