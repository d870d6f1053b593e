/*
 * Base for entities with a numeric id, a deleted flag and create and modify timestamps stored as
 * strings. It can also write itself out as JSON through the Gson from GsonHolder.
 */
package com.lorrevia.cxiao.model.entity;

import com.lorrevia.cxiao.util.GsonHolder;

public abstract class BaseEntity {
    private Long id;
    private String isDeleted;
    private String gmtCreate;
    private String gmtModified;

    public Long getId() {
        return id;
    }

    /**
     * Returns null, not the text "null", when no id is set.
     */
    public String getIdString() {
        return id != null ? String.valueOf(id) : null;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Long.parseLong throws NumberFormatException for null, empty or non-numeric text such as
     * "12a"; "42" sets id to 42.
     */
    public void setIdString(String id) {
        this.id = Long.parseLong(id);
    }

    /**
     * True only when the stored flag is exactly "1"; null, "0" or any other text reads as not
     * deleted.
     */
    public boolean isDeleted() {
        return "1".equals(this.isDeleted);
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public String toJson2() {
        return GsonHolder.getGson().toJson(this);
    }
}
