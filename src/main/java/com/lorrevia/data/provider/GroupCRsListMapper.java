/*
 * Turns a cursor into a list of ExtendedTopicInfo; CursorMapper2 does the whole conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.ExtendedTopicInfo;

import java.util.List;

class GroupCRsListMapper implements CursorMapper {
    @Override
    public List<ExtendedTopicInfo> fromCursor(Cursor cursor) {
        return CursorMapper2.toExtendedTopicInfoList(cursor);
    }
}
