/*
 * A school's positional title with a uniqueId, school id, name and sort value; only name is
 * readable.
 */
package com.lorrevia.cxiao.model.entity;

public class PositionalTitle extends BaseEntity {
    private String uniqueId;
    private String schoolId;
    private String name;
    private String sort;

    public String getName() {
        return name;
    }
}
