/*
 * Adapts CursorMapper for a single feed row, delegating to CursorMapper2.toTimelineItem and
 * returning that item as an Object.
 */
package com.lorrevia.data.provider;

import android.database.Cursor;

import com.lorrevia.cxiao.model.bean.TimelineItem;

class FeedRowMapper2 implements CursorMapper
{
    @Override
    public Object fromCursor(Cursor cur) {
        return toFeed(cur);
    }
    
    public TimelineItem toFeed(Cursor cur) {
        return CursorMapper2.toTimelineItem(cur);
    }
}
