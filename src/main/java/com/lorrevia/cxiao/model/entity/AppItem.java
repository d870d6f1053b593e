/*
 * Describes one application slot with its type, sort order, group number and action code.
 */
package com.lorrevia.cxiao.model.entity;

public class AppItem extends BaseEntity {
    private String uuid;
    private String appType;
    private int sort;
    private String groupNo;
    private int action;


    public String getGroupNo() {
        return groupNo;
    }
    public String getAppType() {
        return appType;
    }

    public int getSort() {
        return sort;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String getIdString() {
        // Uses BaseEntity's id when present and falls back to uuid only when that id is null.
        String id = super.getIdString();
        return id == null ? uuid : id;
    }
}
