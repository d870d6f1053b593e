/*
 * Response body wrapping one group's details under groupInfo.
 */
package com.lorrevia.cxiao.model.entity;

public class GroupInfoResponse {

    private Group groupInfo;

    public Group getGroupInfo() {
        return groupInfo;
    }
}
