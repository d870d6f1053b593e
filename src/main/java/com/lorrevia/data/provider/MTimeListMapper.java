/*
 * Turns a cursor into a list of TagInfo; CursorMapper2 does the whole conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.TagInfo;

import java.util.List;

class MTimeListMapper implements CursorMapper {
    @Override
    public List<TagInfo> fromCursor(Cursor cursor) {
        return CursorMapper2.toTagInfoList(cursor);
    }
}
