/*
 * Request body for MessageApi.queryCommentList that names a message by msgUuid and carries a Long
 * timestamp; it has the same fields as AgreeQuery.
 */
package com.lorrevia.cxiao.model.entity;

public class CommentQuery {
    private String msgUuid;
    private Long timestamp;

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
