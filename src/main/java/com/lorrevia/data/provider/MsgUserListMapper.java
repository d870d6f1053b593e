/*
 * Turns a cursor into a list of Account; CursorMapper2 does the whole conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.Account;

import java.util.List;

class MsgUserListMapper implements CursorMapper {
    @Override
    public List<Account> fromCursor(Cursor cursor) {
        return CursorMapper2.toAccountList(cursor);
    }
}
