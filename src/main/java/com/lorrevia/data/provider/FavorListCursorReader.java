/*
 * Adapts CursorMapper2.toMessageItemList to the CursorMapper interface, so a favor cursor can be
 * read as a list of MessageItem through a generic mapper.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.MessageItem;

import java.util.List;

class FavorListCursorReader implements CursorMapper {

    FavorListCursorReader() { }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readFavorList(cursor);
    }

    public List<MessageItem> readFavorList(Cursor cursor) {
        return CursorMapper2.toMessageItemList(cursor);
    }
}
