/*
 * Adapts CursorMapper for a multi-row feed cursor, returning the whole list built by
 * CursorMapper2.toTimelineItemList as an Object.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.TimelineItem;

import java.util.List;

class FeedListMapper2 implements CursorMapper
{
    @Override
    public Object fromCursor(Cursor cur) {
        return toFeedList(cur);
    }
    
    public List<TimelineItem> toFeedList(Cursor cur)
    {
       return CursorMapper2.toTimelineItemList(cur);
    }
}
