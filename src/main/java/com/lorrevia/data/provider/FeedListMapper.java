/*
 * Turns a cursor into a list of TimelineEntry through CursorMapper2.toTimelineEntryList;
 * fromCursor just forwards to readFeedList.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.TimelineEntry;

import java.util.List;

class FeedListMapper implements CursorMapper {

    @Override
    public List<TimelineEntry> fromCursor(Cursor cursor) {
        return readFeedList(cursor);
    }

    public List<TimelineEntry> readFeedList(Cursor cursor) {
        return CursorMapper2.toTimelineEntryList(cursor);
    }

}
