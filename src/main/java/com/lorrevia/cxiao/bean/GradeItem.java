/*
 * Wraps a SchoolGrade and exposes its id (taken from the grade's id string), its name and its
 * type, each null when the grade is null.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.ObservableBean;
import com.lorrevia.cxiao.model.entity.SchoolGrade;

public class GradeItem extends ObservableBean {
    /**
     * Package-private, so other classes in this package may read or replace it directly.
     */
    SchoolGrade grade;

    public GradeItem(SchoolGrade grade) {
        this.grade = grade;
    }

    public String getId() {
        if (grade != null) {
            return grade.getIdString();
        }
        return null;
    }

    public String getName() {
        if (grade != null) {
            return grade.getName();
        }
        return null;
    }

    public String getType() {
        if (grade != null) {
            return grade.getType();
        }
        return null;
    }
}
