/*
 * Holds work-order categories and reminder times, each as a list in a package-private field.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class WorkOrderConfig {
    List<WorkOrderCategory> categories;
    List<WorkOrderRemindTime> workOrdersRemindTimes;

    public List<WorkOrderCategory> getCategories() {
        return categories;
    }

    public List<WorkOrderRemindTime> getWorkOrdersRemindTimes() {
        return workOrdersRemindTimes;
    }

    /**
     * Static nested class, so it can be created without an enclosing WorkOrderConfig. Each entry
     * has a uniqueId, school id, name, sort, type and a remindTime string, and only name is
     * settable.
     */
    public static class WorkOrderRemindTime extends BaseEntity {
        private String uniqueId;
        private String schoolId;
        private String name;
        private String sort;
        private String type;
        private String remindTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public String getType() {
            return type;
        }

        public String getRemindTime() {
            return remindTime;
        }
    }

    /**
     * Inner (non-static) class, unlike WorkOrderRemindTime, so each instance is tied to an
     * enclosing WorkOrderConfig; it holds a uniqueId, school id and name.
     */
    public class WorkOrderCategory {
        private String uniqueId;
        private String schoolId;
        private String name;

        public String getName() {
            return name;
        }

        public String getUniqueId() {
            return uniqueId;
        }
    }
}
