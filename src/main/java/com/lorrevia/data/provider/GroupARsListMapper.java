/*
 * Turns a cursor into a list of GroupInfo; CursorMapper2 does the whole conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.GroupInfo;

import java.util.List;

class GroupARsListMapper implements CursorMapper {
    @Override
    public List<GroupInfo> fromCursor(Cursor cursor) {
        return CursorMapper2.toGroupInfoList(cursor);
    }
}
