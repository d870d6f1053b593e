/*
 * A chat message built on UserInfo2, so it carries every user profile field, plus message ids,
 * status, type and an extension string; only type and extension have setters. It also nests a
 * separate UserInfo2 as groupUser, and its own userName is distinct from the inherited name.
 */
package com.lorrevia.cxiao.model.entity;

public class ChatMessage extends UserInfo2 {

    private UserInfo2 groupUser;
    private String msgUserUuid;
    private String msgUuid;
    private String userName;
    private String status;
    private String type;
    private String extension;

    public UserInfo2 getGroupUser() {
        return groupUser;
    }

    public String getMsgUserUuid() {
        return msgUserUuid;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
