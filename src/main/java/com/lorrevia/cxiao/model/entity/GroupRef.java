/*
 * Wraps a single Group that can be read or replaced.
 */
package com.lorrevia.cxiao.model.entity;

public class GroupRef {
    private Group group;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
