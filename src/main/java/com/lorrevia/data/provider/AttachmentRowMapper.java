/*
 * Maps one cursor row to a UserProfile; fromCursor forwards to readAttachment, which delegates to
 * CursorMapper2.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.UserProfile;

class AttachmentRowMapper implements CursorMapper {

    @Override
    public UserProfile fromCursor(Cursor cursor) {
        return readAttachment(cursor);
    }

    public UserProfile readAttachment(Cursor cursor) {
        return CursorMapper2.toUserProfile(cursor);
    }
}
