/*
 * Maps one cursor row to a PostItem; fromCursor forwards to readRecord, which delegates to
 * CursorMapper2.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.PostItem;

class RecordRowMapper implements CursorMapper {

    @Override
    public PostItem fromCursor(Cursor cursor) {
        return readRecord(cursor);
    }

    public PostItem readRecord(Cursor cursor) {
        return CursorMapper2.toPostItem(cursor);
    }
}
