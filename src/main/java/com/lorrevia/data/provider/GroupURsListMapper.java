/*
 * Turns a cursor into a list of TopicInfo; CursorMapper2 does the whole conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.TopicInfo;

import java.util.List;

class GroupURsListMapper implements CursorMapper {
    @Override
    public List<TopicInfo> fromCursor(Cursor cursor) {
        return CursorMapper2.toTopicInfoList(cursor);
    }
}
