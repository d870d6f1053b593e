/*
 * Maps a cursor to one comment through the shared conversion helper; registered under the
 * TblComment key.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.CommentItem;

class CommentRowMapper implements CursorMapper {

	@Override
	public Object fromCursor(Cursor cursor) {
		return readComment(cursor);
	}

	public CommentItem readComment(Cursor cursor) {
		return CursorMapper2.toComment(cursor);
	}
}
