/*
 * Exposes a SubjectInfo's name for display, giving an empty string instead of null when no subject
 * was supplied.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.ObservableBean;
import com.lorrevia.cxiao.model.entity.SubjectInfo;

public class SubjectItem extends ObservableBean {
    private SubjectInfo subjectInfo;

    public SubjectItem(SubjectInfo subjectInfo) {
        this.subjectInfo = subjectInfo;
    }

    public String getName() {
        return subjectInfo != null ? subjectInfo.getName() : "";
    }
}
