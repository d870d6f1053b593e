/*
 * Response body carrying a list of groups, null when absent.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class GroupListResponse {

    private List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }
}
