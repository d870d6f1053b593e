/*
 * One timeline entry of a message: its own uuid, the owning message uuid, a type, the time as text
 * and an optional teaching period.
 */
package com.lorrevia.cxiao.model.entity;

public class MessageTime extends BaseEntity {

    private String msgTimeUuid;
    private String msgUuid;
    private String type;
    private String messageTime;
    //课表节次时间
    private AttendanceTime teachingTime;

    public String getMsgTimeUuid() {
        return msgTimeUuid;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    /**
     * Teaching time can be set but has no getter, so it is read only through serialization.
     */
    public void setTeachingTime(AttendanceTime teachingTime) {
        this.teachingTime = teachingTime;
    }
}
