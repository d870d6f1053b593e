/*
 * Response body for group member queries: members grouped under labelled keys, one member's
 * details, a flat member list, messages, attendance times and types, and a member count.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class GroupUserResponse {
    private List<DictGroupUser> dictGroupUsers;
    private GroupUser groupUserInfo;
    private List<GroupUser> groupUsers;

    private List<Message2> messages;
    private AttendanceTime attendanceTime;
    private List<AttendanceTime> attendanceTypes;
    private UsersNumInfo groupUsersNum;

    /**
     * One labelled bucket of members, identified by key and shown with label.
     */
    public class DictGroupUser {
        private String key;
        private String label;
        private List<GroupUser> users;

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        public List<GroupUser> getUsers() {
            return users;
        }
    }

    public List<DictGroupUser> getDictGroupUsers() {
        return dictGroupUsers;
    }

    public GroupUser getGroupUserInfo() {
        return groupUserInfo;
    }

    public class UsersNumInfo {

        /**
         * The member count is carried as text, not as a number.
         */
        private String usersNum;

        public String getUsersNum() {
            return usersNum;
        }
    }

    public UsersNumInfo getGroupUsersNum() {
        return groupUsersNum;
    }

    public AttendanceTime getAttendanceTime() {
        return attendanceTime;
    }

    public List<AttendanceTime> getAttendanceTypes() {
        return attendanceTypes;
    }

    public List<Message2> getMessages() {
        return messages;
    }
}
