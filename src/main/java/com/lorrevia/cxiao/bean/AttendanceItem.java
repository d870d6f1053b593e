/*
 * Wraps an AttendanceTime for the AAttendanceTimeOrType getters, reading name, id and type
 * straight from it and returning null for each when no entity was given. The selected state lives
 * only in this wrapper, not in the entity, and setting it notifies data binding through BR.state.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.bean.base.AAttendanceTimeOrType;
import com.lorrevia.cxiao.model.entity.AttendanceTime;

public class AttendanceItem extends AAttendanceTimeOrType {
    private AttendanceTime attendanceTime;
    private boolean state;

    public AttendanceItem(AttendanceTime attendanceTime) {
        this.attendanceTime = attendanceTime;
    }


    @Override
    public String getName() {
        if (attendanceTime != null) {
            return attendanceTime.getName();
        }
        return null;
    }

    @Override
    public boolean getState() {
        return state;
    }

    @Override
    public String getUniqueId() {
        if (attendanceTime != null) {
            return attendanceTime.getUniqueId();
        }
        return null;
    }

    /**
     * Only the first time section's teaching-time id is used. The result is null if there is no
     * entity, no section list or an empty one.
     */
    @Override
    public String getTeachingTimeUniqueId() {
        if (attendanceTime != null && attendanceTime.getTimeSections() != null && !attendanceTime.getTimeSections().isEmpty()) {
            return attendanceTime.getTimeSections().get(0).getTeachingTimeUniqueId();
        }
        return null;
    }

    @Override
    public void setState(boolean state) {
        this.state = state;
        notifyPropertyChanged(BR.state);
    }

    @Override
    public String getType() {
        if (attendanceTime != null) {
            return attendanceTime.getType();
        }
        return null;
    }

    @Override
    public AttendanceTime getAttendanceTime() {
        return attendanceTime;
    }
}
