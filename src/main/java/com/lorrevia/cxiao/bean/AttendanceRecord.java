/*
 * Holds one attendance record's entries, status, main time-or-type value and extra times exactly
 * as passed to the constructor, and exposes them through getters; the status object is reduced to
 * its display name only when read.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AAttendanceTimeOrType;
import com.lorrevia.cxiao.model.entity.GroupUserResponse;

import java.util.List;

public class AttendanceRecord {
    private List entries;
    private GroupUserResponse.UsersNumInfo statusType;
    private AAttendanceTimeOrType timeOrType;
    private List<AAttendanceTimeOrType> extraTimes;

    public AttendanceRecord(List entries, GroupUserResponse.UsersNumInfo statusType, AAttendanceTimeOrType timeInfo, List<AAttendanceTimeOrType> extraTimes) {
        this.entries = entries;
        this.statusType = statusType;
        this.timeOrType = timeInfo;
        this.extraTimes = extraTimes;
    }

    public List getEntries() {
        return entries;
    }

    public String getStatusName() {
        // A record built without a status gives a null name here rather than a
        // NullPointerException.
        return null != statusType ? statusType.getUsersNum() : null;
    }

    public AAttendanceTimeOrType getTimeOrType() {
        return timeOrType;
    }

    public List<AAttendanceTimeOrType> getExtraTimes() {
        return extraTimes;
    }
}
