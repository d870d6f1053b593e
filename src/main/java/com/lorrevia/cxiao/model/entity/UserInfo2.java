/*
 * User profile entity. It holds identity ids (unique id, RongCloud id, user id), user type and
 * type name, contact and personal details, student code and number, a group number and Group,
 * subjects, and links to children and parents. Most values, including sex and birthday, are
 * strings that callers parse as needed. Setters exist for avatar, sex, userType, birthday,
 * groupNo, userId and userUniqueId, and nothing else can be changed.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class UserInfo2 extends BaseEntity {
    private String userUniqueId;
    private String rongCloudUserUniqueId;
    private String userId;
    private String userType;
    private String typeName;
    private String name;
    private String pinyin;
    private String mobile;
    private String qrcode;
    private String email;
    private String sex;
    private String birthday;
    private String avatar;
    /**
     * Flag kept as a string and returned raw by getIsHeadTreacher, so the caller decides which
     * value means true.
     */
    private String isHeadTreacher;
    private String nation;
    private String studentCode;
    private String studentNo;
    /**
     * Group number kept alongside the Group object as an independent field, so setGroupNo does not
     * change group.
     */
    private String groupNo;
    private String idcard;
    private Group group;
    private List<SubjectInfo> subjects;
    /**
     * Self-typed lists, so profiles can nest to any depth. Code that walks children and parents
     * recursively must stop on its own, since nothing here limits the depth.
     */
    private List<UserInfo2> children;
    private List<UserInfo2> parents;

    public String getName() {
        return this.name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserType() {
        return this.userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIsHeadTreacher() {
        return isHeadTreacher;
    }

    public List<UserInfo2> getChildren() {
        return children;
    }

    public List<UserInfo2> getParents() {
        return parents;
    }

    public List<SubjectInfo> getSubjects() {
        return subjects;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Group getGroup() {
        return group;
    }

    public String getEmail() {
        return email;
    }

    public String getStudentCode() {
        return studentCode;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public String getUserUniqueId() {
        return userUniqueId;
    }

    public void setUserUniqueId(String userUniqueId) {
        this.userUniqueId = userUniqueId;
    }

    public String getRongCloudUserUniqueId() {
        return rongCloudUserUniqueId;
    }
}
