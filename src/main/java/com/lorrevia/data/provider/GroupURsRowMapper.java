/*
 * Maps a cursor to one TopicInfo; CursorMapper2 does the conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.TopicInfo;

class GroupURsRowMapper implements CursorMapper {
    @Override
    public TopicInfo fromCursor(Cursor cursor) {
        return CursorMapper2.toTopicInfo(cursor);
    }
}
