package com.lorrevia.cxiao.model.bean;

/**
 * One row of the GroupCRs table, which has the same columns as GroupURs.
 */
public class ExtendedTopicInfo extends TopicInfo {
}
