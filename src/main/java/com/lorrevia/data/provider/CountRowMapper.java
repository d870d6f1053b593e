/*
 * Reads the first column of the first row as an integer, or 0 when the cursor is null or empty.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

public class CountRowMapper implements CursorMapper {
	@Override
	public Object fromCursor(Cursor cursor) {
		return readCount(cursor);
	}

	public Integer readCount(Cursor cursor) {
		int count = 0;
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		return count;
	}

}
