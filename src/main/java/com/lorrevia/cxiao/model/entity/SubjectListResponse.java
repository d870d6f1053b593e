/*
 * Carries a list of SubjectInfo entries in a package-private field.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class SubjectListResponse {
    List<SubjectInfo> subjects;

    public List<SubjectInfo> getSubjects() {
        return subjects;
    }
}
