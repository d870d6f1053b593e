/*
 * Presents either a work-order category or a remind time as one option, depending on the
 * constructor used. Only one of the two fields is ever set.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.model.entity.WorkOrderConfig;

public class WorkOrderOptionItem {
    private WorkOrderConfig.WorkOrderCategory category;
    private WorkOrderConfig.WorkOrderRemindTime remindTime;

    public WorkOrderOptionItem(WorkOrderConfig.WorkOrderCategory category) {
        this.category = category;
    }

    public WorkOrderOptionItem(WorkOrderConfig.WorkOrderRemindTime remindTime) {
        this.remindTime = remindTime;
    }

    public String getName() {
        if (category != null) {
            return category.getName();
        } else if (remindTime != null) {
            return remindTime.getName();
        }
        return null;
    }

    /**
     * The remind time is checked before the category here, the reverse of getName. Since only one
     * is set, both methods read from the same source.
     */
    public String getUniqueId() {
        if (remindTime != null) {
            return remindTime.getUniqueId();
        } else if (category != null) {
            return category.getUniqueId();
        }
        return null;
    }

    /**
     * Type and remind time exist only for remind-time options, so a category option returns null
     * for both.
     */
    public String getType() {
        if (remindTime != null) {
            return remindTime.getType();
        }
        return null;
    }

    public String getRemindTime() {
        if (remindTime != null) {
            return remindTime.getRemindTime();
        }
        return null;
    }
}
