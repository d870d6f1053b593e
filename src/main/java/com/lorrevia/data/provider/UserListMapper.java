/*
 * Turns a cursor into a list of ReplyItem through CursorMapper2.toReplyItemList; fromCursor
 * forwards to readUserList.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.ReplyItem;

import java.util.List;

class UserListMapper implements CursorMapper {

    @Override
    public List<ReplyItem> fromCursor(Cursor cursor) {
        return readUserList(cursor);
    }

    public List<ReplyItem> readUserList(Cursor cursor) {
        return CursorMapper2.toReplyItemList(cursor);
    }

}
