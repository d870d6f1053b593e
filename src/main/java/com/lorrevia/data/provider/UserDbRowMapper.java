/*
 * Maps one cursor row to Credentials; fromCursor forwards to readUserDb, which delegates to
 * CursorMapper2.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.Credentials;

class UserDbRowMapper implements CursorMapper {

    @Override
    public Credentials fromCursor(Cursor cursor) {
        return readUserDb(cursor);
    }

    public Credentials readUserDb(Cursor cursor) {
        return CursorMapper2.toCredentials(cursor);
    }

}
