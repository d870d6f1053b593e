/*
 * Models a user group with its school, campus and grade placement, display data, membership
 * settings and admin list. Apart from setGroupNo and setLogo it has no setters, so its state comes
 * from deserialization.
 */
package com.lorrevia.cxiao.model.entity;

import com.lorrevia.cxiao.util.GsonHolder;

import java.util.List;

/**
 * 用户分组
 */
public class Group extends BaseEntity {
    private String type;
    private String pinyin;
    private String parentId;
    private String schoolId;
    private String campusName;

    private String groupNo;
    private String name;
    private String description;
    private String isWithAddressList;
    private String logo;
    private String motto;
    private String campusId;
    private String gradeId;

    private String schoolType;
    private String schoolTypeName;
    /**
     * Nested school details, null when the payload omits them.
     */
    private SchoolDetail school;
    private String sort;


    /**
     * Boxed, so an absent count stays null and must be checked before unboxing.
     */
    private Integer memberCount;
    /**
     * Yes/no settings such as isTop and isAllowChat are kept as strings, so their values are
     * compared as text, not as booleans.
     */
    private String isTop;
    private String gradeType;
    private String gradeName;
    private String role;
    private String isAudit;
    private String status;
    private String isAllowChat;
    private String joinYear;
    private String isOpen;
    private String isGraduated;
    private String isAllowInvite;
    private String qrcode;

    private List<UserInfo2> admins;

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getParentId() {
        return parentId;
    }

    public String getSchoolId() {
        return schoolId;
    }


    public String getCampusName() {
        return campusName;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public String getDescription() {
        return description;
    }

    public String getIsWithAddressList() {
        return isWithAddressList;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMotto() {
        return motto;
    }
    public String getCampusId() {
        return campusId;
    }

    public List<UserInfo2> getAdmins() {
        return admins;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getSchoolTypeName() {
        return schoolTypeName;
    }

    public String getSchoolType() {
        return schoolType;
    }

    public SchoolDetail getSchool() {
        return school;
    }

    /**
     * Returns null both for null input and for any parse failure, so callers cannot tell malformed
     * JSON from missing JSON and must null-check the result.
     */
    public static Group parse(String groupJson) {
        try {
            return GsonHolder.getGson().fromJson(groupJson, Group.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
