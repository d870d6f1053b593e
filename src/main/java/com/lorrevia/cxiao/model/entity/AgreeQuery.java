/*
 * Request body for MessageApi.queryAgreeList that holds a message's msgUuid and a timestamp, each
 * with a getter and a setter.
 */
package com.lorrevia.cxiao.model.entity;

public class AgreeQuery {
    private String msgUuid;
    /**
     * Boxed Long, so it stays null until set.
     */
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
