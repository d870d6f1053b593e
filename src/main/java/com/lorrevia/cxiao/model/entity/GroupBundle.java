/*
 * Bundles group-related data in one object: child users, groups, apps, group-to-app relations and
 * group-to-user relations. children and groupUserRelationList share the GroupUser type but are
 * separate fields.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class GroupBundle {
    private List<GroupUser> children;
    private List<Group> groups;
    private List<AppInfo> apps;
    private List<AppItem> groupAppRelations;
    private List<GroupUser> groupUserRelationList;

    public List<GroupUser> getGroupUserRelationList() {
        return groupUserRelationList;
    }

    public List<AppItem> getGroupAppRelations() {
        return groupAppRelations;
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public List<GroupUser> getChildren() {
        return children;
    }
}
