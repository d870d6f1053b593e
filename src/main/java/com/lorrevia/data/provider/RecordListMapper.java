/*
 * Turns a cursor into a list of PostItem through CursorMapper2.toPostItemList; fromCursor forwards
 * to readRecordList.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.PostItem;

import java.util.List;

class RecordListMapper implements CursorMapper {

    @Override
    public List<PostItem> fromCursor(Cursor cursor) {
        return readRecordList(cursor);
    }

    public List<PostItem> readRecordList(Cursor cursor) {
        return CursorMapper2.toPostItemList(cursor);
    }
}
