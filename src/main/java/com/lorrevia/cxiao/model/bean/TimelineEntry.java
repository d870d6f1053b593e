package com.lorrevia.cxiao.model.bean;

/**
 * One row of the SFeed table, which keeps the pinned feeds with the same columns as Feed.
 */
public class TimelineEntry extends TimelineItem {
}
