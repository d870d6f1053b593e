/*
 * Holds a message-user uuid and a status; both can only be set.
 */
package com.lorrevia.cxiao.model.entity;

public class MessageStatus {
    private String msgUserUuid;
    private String status;

    public void setMsgUserUuid(String msgUserUuid) {
        this.msgUserUuid = msgUserUuid;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
