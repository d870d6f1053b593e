package com.lorrevia.data.provider;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The first column of every row, as strings; an empty list when there are no rows.
 */
class StringListMapper implements CursorMapper {
    @Override
    public List<String> fromCursor(Cursor cursor) {
        ArrayList<String> list = new ArrayList<String>();
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        return list;
    }
}
