/*
 * Builds a map from each row's first column, as a string key, to its second column, as an integer
 * count.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import java.util.HashMap;

public class CountMapRowMapper implements CursorMapper {

	@Override
	public Object fromCursor(Cursor cursor) {
		return readCountMap(cursor);
	}

	public HashMap<String, Integer> readCountMap(Cursor cursor) {
		// Returns null, not an empty map, for a null or empty cursor. A repeated key keeps the
		// count of its last row.
		if (cursor != null && cursor.moveToFirst()) {
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			do {
				String key = cursor.getString(0);
				int count = cursor.getInt(1);
				map.put(key, count);
			} while (cursor.moveToNext());
			return map;
		}
		return null;
	}

}
