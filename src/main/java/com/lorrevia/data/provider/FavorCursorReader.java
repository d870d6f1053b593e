/*
 * Adapts CursorMapper2.toMessageItem to the CursorMapper interface, so favor rows can be read as a
 * single MessageItem through a generic mapper.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.MessageItem;

class FavorCursorReader implements CursorMapper {

    FavorCursorReader() { }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readFavor(cursor);
    }

    public MessageItem readFavor(Cursor cursor) {
        return CursorMapper2.toMessageItem(cursor);
    }
}
