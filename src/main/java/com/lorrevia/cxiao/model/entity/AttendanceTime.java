/*
 * Names an attendance time or type by uniqueId, type and name, with an isDefault flag kept as a
 * string and a list of TimeSection entries.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class AttendanceTime {
    private String uniqueId;
    private String type;
    private String name;
    private String isDefault;
    private List<TimeSection> timeSections;

    public String getName() {
        return name;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getType() {
        return type;
    }

    public List<TimeSection> getTimeSections() {
        return timeSections;
    }

    /**
     * Inner class for one section, with start and end times as strings. Only the linked teaching
     * time uniqueId is readable; it ties the section back to a teaching time entry.
     */
    public class TimeSection {
        private String teachingTimeUniqueId;
        private String startTime;
        private String endTime;

        public String getTeachingTimeUniqueId() {
            return teachingTimeUniqueId;
        }
    }
}
