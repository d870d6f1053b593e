/*
 * Abstract observable bean for one attendance time or type entry: name, unique ids, type and
 * attendance time are read-only, while the boolean state can also be set.
 */
package com.lorrevia.cxiao.bean.base;

import com.lorrevia.cxiao.model.entity.AttendanceTime;

public abstract class AAttendanceTimeOrType extends ObservableBean{

    public abstract String getName();
    public abstract boolean getState();
    public abstract void setState(boolean state);
    public abstract String getUniqueId();
    public abstract String getTeachingTimeUniqueId();
    public abstract String getType();
    public abstract AttendanceTime getAttendanceTime();
}
