/*
 * Adapts the shared cursor-mapper interface to comment lists by handing each cursor to the list
 * conversion helper.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.CommentItem;

import java.util.List;

class CommentListRowMapper implements CursorMapper {
	
	@Override
	public Object fromCursor(Cursor cursor) {
		return readComments(cursor);
	}
	
	public List<CommentItem> readComments(Cursor cursor) {
		return CursorMapper2.toCommentList(cursor);
	}
}
