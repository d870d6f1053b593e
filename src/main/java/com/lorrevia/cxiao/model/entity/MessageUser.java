/*
 * Read-only model of one user attached to a message: id, name and avatar, the message and record
 * uuids, and a nested GroupUser.
 */
package com.lorrevia.cxiao.model.entity;

public class MessageUser extends BaseEntity {
    private String userId;
    private String type;
    private String name;
    private String avatar;
    private String msgUuid;
    private String msgRecordUuid;
    private GroupUser groupUser;

    public String getMsgRecordUuid() {
        return msgRecordUuid;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public GroupUser getGroupUser() {
        return groupUser;
    }

    public String getMsgUuid() {
        return msgUuid;
    }
}
