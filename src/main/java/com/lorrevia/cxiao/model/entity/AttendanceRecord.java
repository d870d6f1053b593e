/*
 * One attendance record: a uuid with no accessor, and the AttendanceTime that marks its attendance
 * type, which the setter can replace.
 */
package com.lorrevia.cxiao.model.entity;

public class AttendanceRecord {

    private String uuid;
    private AttendanceTime attendanceType;

    public AttendanceTime getAttendanceType() {
        return attendanceType;
    }

    public void setAttendanceType(AttendanceTime attendanceType) {
        this.attendanceType = attendanceType;
    }
}
