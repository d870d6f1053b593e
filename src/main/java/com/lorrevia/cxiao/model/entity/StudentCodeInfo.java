/*
 * Entity holding a student code and a student number, both read-only strings.
 */
package com.lorrevia.cxiao.model.entity;

public class StudentCodeInfo extends BaseEntity {
    private String studentCode;
    private String studentNo;

    public String getStudentCode() {
        return studentCode;
    }

    public String getStudentNo() {
        return studentNo;
    }
}
