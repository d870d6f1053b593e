/*
 * A named grade or campus entry with a type, linked to a school by schoolId. Code can set name and
 * schoolId but can only read type.
 */
package com.lorrevia.cxiao.model.entity;

public class SchoolGrade extends BaseEntity {
    private String name;
    private String type;
    private String schoolId;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

}
