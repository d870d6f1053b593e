/*
 * Extends MessageQuery with filters for app type, user unique id, user type and message user type.
 * All four have setters, but only userUniqueId can be read back.
 */
package com.lorrevia.cxiao.model.entity;

public class MessageUserQuery extends MessageQuery {
    private String appType;
    private String userUniqueId;
    private String userType;
    private String messageUserType;

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setMessageUserType(String messageUserType) {
        this.messageUserType = messageUserType;
    }

    public void setUserUniqueId(String userUniqueId) {
        this.userUniqueId = userUniqueId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserUniqueId() {
        return userUniqueId;
    }
}
