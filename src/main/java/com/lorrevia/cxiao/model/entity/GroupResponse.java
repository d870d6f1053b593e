/*
 * Response body pairing a group with a GroupUser relation, of which only the group has a getter.
 */
package com.lorrevia.cxiao.model.entity;

public class GroupResponse {
    private Group group;

    private GroupUser groupUserRelation;

    public Group getGroup() {
        return group;
    }
}
