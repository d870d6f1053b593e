/*
 * Read-only model of one area decoded from the server; it exposes name, areaName and type through
 * getters.
 */
package com.lorrevia.cxiao.model.entity;

public class AreaItem extends BaseEntity {
    private String uniqueId;
    private String areaName;
    private String type;
    private String sort;
    private String name;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getAreaName() {
        return areaName;
    }
}
