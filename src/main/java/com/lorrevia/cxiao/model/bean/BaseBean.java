package com.lorrevia.cxiao.model.bean;

import com.lorrevia.data.provider.ModelClearer;

/**
 * Base of the rows kept in the local store. A subclass that maps id or name to a column overrides
 * the accessors; otherwise they are kept here and not stored.
 */
public class BaseBean {

    private transient String id;
    private transient String name;

    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }

    /**
     * Empties the fields that ModelClearer knows, so the same object can carry the next row, and
     * returns it.
     */
    public BaseBean save() {
        ModelClearer.clearModel(this);
        return this;
    }
}
