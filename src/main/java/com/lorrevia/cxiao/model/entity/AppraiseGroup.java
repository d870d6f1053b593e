/*
 * Extends Group with the group's appraisal items, a free-text remark and one AppraiseRecord. The
 * record is the only field with a setter.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class AppraiseGroup extends Group {
    private List<AppraiseItem> items;
    private String remark;
    private AppraiseItem.AppraiseRecord appraiseRecord;

    public List<AppraiseItem> getItems() {
        return items;
    }

    public AppraiseItem.AppraiseRecord getAppraiseRecord() {
        return appraiseRecord;
    }

    public void setAppraiseRecord(AppraiseItem.AppraiseRecord appraiseRecord) {
        this.appraiseRecord = appraiseRecord;
    }

    public String getRemark() {
        return remark;
    }
}
