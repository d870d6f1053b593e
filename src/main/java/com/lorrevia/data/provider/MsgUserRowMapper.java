/*
 * Maps a cursor to one Account; CursorMapper2 does the conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.Account;

class MsgUserRowMapper implements CursorMapper {
    @Override
    public Account fromCursor(Cursor cursor) {
        return CursorMapper2.toAccount(cursor);
    }
}
