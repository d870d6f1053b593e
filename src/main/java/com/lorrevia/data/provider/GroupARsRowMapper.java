/*
 * Maps a cursor to one GroupInfo; CursorMapper2 does the conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.GroupInfo;

class GroupARsRowMapper implements CursorMapper {
    @Override
    public GroupInfo fromCursor(Cursor cursor) {
        return CursorMapper2.toGroupInfo(cursor);
    }
}
