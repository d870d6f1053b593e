/*
 * Describes one identity a user holds: its name, role, user type and whether it is a group
 * identity, kept as a string flag.
 */
package com.lorrevia.cxiao.model.entity;

public class IdentityRole extends BaseEntity {
    private String name;
    private String isGroup;
    private String role;
    private String userType;

    public String getName() {
        return name;
    }

    public String getIsGroup() {
        return isGroup;
    }

    public String getRole() {
        return role;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
