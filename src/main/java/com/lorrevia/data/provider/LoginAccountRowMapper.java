/*
 * Maps a cursor to one SettingItem; CursorMapper2 does the conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.SettingItem;

class LoginAccountRowMapper implements CursorMapper {
    @Override
    public SettingItem fromCursor(Cursor cursor) {
        return CursorMapper2.toSettingItem(cursor);
    }
}
