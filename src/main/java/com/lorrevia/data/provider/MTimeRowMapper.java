/*
 * Maps a cursor to one TagInfo; CursorMapper2 does the conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.TagInfo;

class MTimeRowMapper implements CursorMapper {
    @Override
    public TagInfo fromCursor(Cursor cursor) {
        return CursorMapper2.toTagInfo(cursor);
    }
}
