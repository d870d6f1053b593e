/*
 * Turns a cursor into a list of Credentials through CursorMapper2.toCredentialsList; fromCursor
 * just forwards to readUserDbList.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.Credentials;

import java.util.List;

class UserDbListMapper implements CursorMapper {

    @Override
    public List<Credentials> fromCursor(Cursor cursor) {
        return readUserDbList(cursor);
    }

    public List<Credentials> readUserDbList(Cursor cursor) {
        return CursorMapper2.toCredentialsList(cursor);
    }

}
