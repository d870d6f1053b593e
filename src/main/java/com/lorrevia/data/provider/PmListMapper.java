/*
 * Turns a cursor into a list of VoteInfo; CursorMapper2 does the whole conversion.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.VoteInfo;

import java.util.List;

class PmListMapper implements CursorMapper {
    @Override
    public List<VoteInfo> fromCursor(Cursor cursor) {
        return CursorMapper2.toVoteInfoList(cursor);
    }
}
