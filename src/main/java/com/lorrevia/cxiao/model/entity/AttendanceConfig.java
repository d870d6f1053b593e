/*
 * Groups three lists that all use AttendanceTime: attendance types, attendance times and teaching
 * times. The fields are package-private, so same-package code can assign them directly.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class AttendanceConfig {
    List<AttendanceTime> attendanceTypes;
    List<AttendanceTime> attendanceTime;
    List<AttendanceTime> teachingTimes;

    public List<AttendanceTime> getAttendanceTime() {
        return attendanceTime;
    }

    public List<AttendanceTime> getAttendanceTypes() {
        return attendanceTypes;
    }

    public List<AttendanceTime> getTeachingTimes() {
        return teachingTimes;
    }
}
