/*
 * Maps a cursor to one ExtendedTopicInfo; CursorMapper2 does the conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.ExtendedTopicInfo;

class GroupCRsRowMapper implements CursorMapper {
    @Override
    public ExtendedTopicInfo fromCursor(Cursor cursor) {
        return CursorMapper2.toExtendedTopicInfo(cursor);
    }
}
