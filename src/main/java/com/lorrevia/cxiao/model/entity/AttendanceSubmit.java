/*
 * Payload for submitting attendance: the group number, the group users it covers and the chosen
 * AttendanceTime. All three fields have only setters, so code fills the object but never reads it.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class AttendanceSubmit {
    private String groupNo;

    private List<GroupUser> groupUsers;
    private AttendanceTime attendanceTime;

    public void setAttendanceTime(AttendanceTime attendanceTime) {
        this.attendanceTime = attendanceTime;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setGroupUsers(List<GroupUser> groupUsers) {
        this.groupUsers = groupUsers;
    }
}
