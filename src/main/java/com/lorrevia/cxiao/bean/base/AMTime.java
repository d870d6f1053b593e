/*
 * Typed time entry; AFeed reads entries typed "begin" or "end" and parses their values as GMT.
 */
package com.lorrevia.cxiao.bean.base;

import com.lorrevia.cxiao.model.entity.AttendanceTime;

public abstract class AMTime extends ObservableBean {
    public abstract String getType();

    public abstract String getTimeValue();

    public abstract AttendanceTime getTeachingTime();
}
