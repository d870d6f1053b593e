/*
 * Sender description holding the sender's unique id and user type; it only has setters and is
 * never read through accessors.
 */
package com.lorrevia.cxiao.model.entity;

public class MessageSender {
    private String fromUserUniqueId;
    private String fromUserType;

    public void setFromUserType(String fromUserType) {
        this.fromUserType = fromUserType;
    }

    public void setFromUserUniqueId(String fromUserUniqueId) {
        this.fromUserUniqueId = fromUserUniqueId;
    }
}
