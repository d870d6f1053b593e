/*
 * Links a parent uuid to a group number; only the parent uuid is readable.
 */
package com.lorrevia.cxiao.model.entity;

public class ParentInfo {
    private String groupNo;
    private String parentUuid;

    public String getParentUuid() {
        return parentUuid;
    }
}
