/*
 * Write-only request body for GroupApi.createGroup: name, logo, type, grade type and join year as
 * strings, and the campus as a SchoolGrade object.
 */
package com.lorrevia.cxiao.model.entity;

public class CreateGroupRequest {
    private String name;
    private String logo;
    private String type;
    private String gradeType;
    private String joinYear;
    /**
     * A nested object rather than an id, so the whole SchoolGrade is serialized into the request.
     */
    private SchoolGrade schoolCampus;

    public void setJoinYear(String joinYear) {
        this.joinYear = joinYear;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchoolCampus(SchoolGrade schoolCampus) {
        this.schoolCampus = schoolCampus;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGradeType(String gradeType) {
        this.gradeType = gradeType;
    }
}
