/*
 * Turns a cursor into a list of SettingItem; CursorMapper2 does the whole conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.SettingItem;

import java.util.List;

class LoginAccountListMapper implements CursorMapper {
    @Override
    public List<SettingItem> fromCursor(Cursor cursor) {
        return CursorMapper2.toSettingItemList(cursor);
    }
}
