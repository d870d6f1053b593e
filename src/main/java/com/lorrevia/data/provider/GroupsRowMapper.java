/*
 * Maps a cursor to one AccountInfo; CursorMapper2 does the conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.AccountInfo;

class GroupsRowMapper implements CursorMapper {
    @Override
    public AccountInfo fromCursor(Cursor cursor) {
        return CursorMapper2.toAccountInfo(cursor);
    }
}
