/*
 * Mutable AMTime implementation whose three getters return whatever the matching setter last
 * stored, so a time entry can be built or edited by hand, unlike TimeAdapter, which reads its
 * values from a wrapped source.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AMTime;
import com.lorrevia.cxiao.model.entity.AttendanceTime;

public class EditableTime extends AMTime {

    private String type;
    private String timeValue;
    /**
     * Stays null until setTeachingTime is called; nothing here derives it from type or timeValue.
     */
    private AttendanceTime teachingTime;

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(String timeValue) {
        this.timeValue = timeValue;
    }

    @Override
    public AttendanceTime getTeachingTime() {
        return teachingTime;
    }

    public void setTeachingTime(AttendanceTime teachingTime) {
        this.teachingTime = teachingTime;
    }
}
