/*
 * Query parameters for attendance lookups: school id, group number, a time uniqueId and an app
 * type. Callers fill it through setters; timeUniqueId has a setter but no getter, so code can
 * write it but never read it back.
 */
package com.lorrevia.cxiao.model.entity;

public class AttendanceQuery {
    private String schoolId;
    private String groupNo;
    private String timeUniqueId;
    private String appType;

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setTimeUniqueId(String timeUniqueId) {
        this.timeUniqueId = timeUniqueId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppType() {
        return appType;
    }
}
