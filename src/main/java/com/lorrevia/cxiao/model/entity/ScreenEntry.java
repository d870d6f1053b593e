/*
 * One screen entry with a type, screen number, key and URL; only type and url are readable.
 */
package com.lorrevia.cxiao.model.entity;

public class ScreenEntry {
    private String type;
    private String screenNo;
    private String key;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
