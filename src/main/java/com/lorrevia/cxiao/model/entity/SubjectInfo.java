/*
 * A subject with a name and a separate subjectName, plus an int schoolId that has no accessor.
 */
package com.lorrevia.cxiao.model.entity;

public class SubjectInfo {
    private String name;
    private int schoolId;
    private String subjectName;

    public String getSubjectName() {
        return subjectName;
    }

    public String getName() {
        return name;
    }
}
