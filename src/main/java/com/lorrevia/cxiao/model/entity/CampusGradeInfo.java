/*
 * Carries two SchoolGrade lists, school grade types and campuses, so one type describes both.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class CampusGradeInfo {
    private List<SchoolGrade> schoolGradeTypes;
    private List<SchoolGrade> campuses;

    public List<SchoolGrade> getCampuses() {
        return campuses;
    }

    public List<SchoolGrade> getSchoolGradeTypes() {
        return schoolGradeTypes;
    }
}
