/*
 * Wraps one MediaUser, a user together with that user's media list.
 */
package com.lorrevia.cxiao.model.entity;

public class GroupUserInfoResponse {
    private MediaUser groupUserInfo;

    public MediaUser getGroupUserInfo() {
        return groupUserInfo;
    }
}
