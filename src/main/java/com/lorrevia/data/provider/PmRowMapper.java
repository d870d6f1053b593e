/*
 * Maps a cursor to one VoteInfo; CursorMapper2 does the conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.VoteInfo;

class PmRowMapper implements CursorMapper {
    @Override
    public VoteInfo fromCursor(Cursor cursor) {
        return CursorMapper2.toVoteInfo(cursor);
    }
}
