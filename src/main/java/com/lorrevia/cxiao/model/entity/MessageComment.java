/*
 * Model of one comment on a message, used as the body that MessageApi.createComment and
 * modifyComment send and as decoded server data. Replies nest as a list of further MessageComment
 * objects, and the two GroupUser objects fromGroupUser and commentGroupUser carry user details.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class MessageComment extends BaseEntity {
    private String commentUuid;
    private String content;
    /**
     * fromUserId, fromUserName, fromUserAvatar and userType have no setters, so only
     * reflection-based decoding can fill them.
     */
    private String fromUserId;
    private String fromUserName;
    private String fromUserAvatar;
    /**
     * parentUuid, replyUuid and refId are plain strings with setters, so the caller fills
     * whichever links a new comment needs before sending it.
     */
    private String parentUuid;
    private String refId;
    private String userType;
    private String replyUuid;
    private String msgUuid;
    private GroupUser fromGroupUser;
    private GroupUser commentGroupUser;
    /**
     * Each reply is itself a MessageComment that can hold its own replys list, and the list stays
     * null unless it is populated, so code walking a thread must check each level.
     */
    private List<MessageComment> replys;

    public String getCommentUuid() {
        return commentUuid;
    }

    public void setCommentUuid(String commentUuid) {
        this.commentUuid = commentUuid;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getParentUuid() {
        return parentUuid;
    }

    public void setParentUuid(String parentUuid) {
        this.parentUuid = parentUuid;
    }

    public GroupUser getFromGroupUser() {
        return fromGroupUser;
    }

    public GroupUser getCommentGroupUser() {
        return commentGroupUser;
    }

    public List<MessageComment> getReplys() {
        return replys;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getReplyUuid() {
        return replyUuid;
    }

    public void setReplyUuid(String replyUuid) {
        this.replyUuid = replyUuid;
    }
}
