/*
 * Extends the user record with the user's role and type name within a group, student details,
 * media, the group name and an attendance record.
 */
package com.lorrevia.cxiao.model.entity;

import com.lorrevia.cxiao.util.GsonHolder;

import java.util.List;

public class GroupUser extends UserInfo2 {
    private String role;
    private String userTypeName;
    private StudentCodeInfo studentInfo;
    private List<MessageMedia> medias;
    private String groupName;
    private AttendanceRecord attendanceRecord;

    public String getRole() {
        return role;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public StudentCodeInfo getStudentInfo() {
        return studentInfo;
    }

    public List<MessageMedia> getMedias() {
        return medias;
    }

    public AttendanceRecord getAttendanceRecord() {
        return attendanceRecord;
    }

    /**
     * The only setter, letting the attendance record be attached after the user has been parsed.
     */
    public void setAttendanceRecord(AttendanceRecord record) {
        this.attendanceRecord = record;
    }

    /**
     * Returns null for null input or any JSON error instead of throwing.
     */
    public static GroupUser parse(String groupUserJson) {
        try {

            return GsonHolder.getGson().fromJson(groupUserJson, GroupUser.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
