/*
 * Turns a cursor into a list of AccountInfo; CursorMapper2 does the whole conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.AccountInfo;

import java.util.List;

class GroupsListMapper implements CursorMapper {
    @Override
    public List<AccountInfo> fromCursor(Cursor cursor) {
        return CursorMapper2.toAccountInfoList(cursor);
    }
}
