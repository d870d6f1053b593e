/*
 * Read-only description of a source application: category, type, name and two logo values.
 */
package com.lorrevia.cxiao.model.entity;

/**
 * With no setters or constructor, its private fields can be filled only by reflection-based
 * deserialization.
 */
public class AppInfo extends BaseEntity {
    private String appCategory;
    private String type;
    private String name;
    // 普通图片
    private String logo;
    // 特殊图片
    private String cardShowLogo;


    public String getAppCategory() {
        return appCategory;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCardShowLogo() {
        return cardShowLogo;
    }
}
