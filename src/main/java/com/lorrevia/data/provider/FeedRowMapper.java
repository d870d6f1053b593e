/*
 * Maps one cursor row to a TimelineEntry; fromCursor forwards to readFeed, which delegates to
 * CursorMapper2.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.TimelineEntry;

class FeedRowMapper implements CursorMapper {

    @Override
    public TimelineEntry fromCursor(Cursor cursor) {
        return readFeed(cursor);
    }

    public TimelineEntry readFeed(Cursor cursor) {
        return CursorMapper2.toTimelineEntry(cursor);
    }

}
