/*
 * Groups screen places under a named category with its own uniqueId and type.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class ScreenCategory {
    private String uniqueId;
    private String name;
    private String type;
    private List<ScreenPlace> schoolPlaceDTOS;

    public String getName() {
        return name;
    }

    public List<ScreenPlace> getSchoolPlaceDTOS() {
        return schoolPlaceDTOS;
    }

    /**
     * Inner class for one place, holding its uniqueId, a place uniqueId, a school id and a
     * resident class group number and name. schoolPlace nests another ScreenPlace, so one place
     * can carry a second place record. placeUniqueId is the only settable field.
     */
    public class ScreenPlace extends BaseEntity {
        private String placeUniqueId;
        private String uniqueId;
        private String schoolId;
        private String residentClassGroupNo;
        private String residentClassName;
        private ScreenPlace schoolPlace;
        private String type;
        private String name;

        public String getName() {
            return name;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public ScreenPlace getSchoolPlace() {
            return schoolPlace;
        }

        public void setPlaceUniqueId(String placeUniqueId) {
            this.placeUniqueId = placeUniqueId;
        }
    }

}
