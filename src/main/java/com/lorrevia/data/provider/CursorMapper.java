/*
 * Maps the current row of an Android Cursor to one T.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

public interface CursorMapper<T> {

    public T fromCursor(Cursor c);
}
