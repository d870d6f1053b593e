/*
 * Turns a cursor into a list of UserProfile through CursorMapper2.toUserProfileList; fromCursor
 * and readAttachmentList return the same result.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.UserProfile;

import java.util.List;

class AttachmentListMapper implements CursorMapper {

    @Override
    public List<UserProfile> fromCursor(Cursor cursor) {
        return readAttachmentList(cursor);
    }

    public List<UserProfile> readAttachmentList(Cursor cursor) {
        return CursorMapper2.toUserProfileList(cursor);
    }
}
