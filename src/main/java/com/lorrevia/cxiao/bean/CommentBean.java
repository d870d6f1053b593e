/*
 * Holds AComment values directly in its own fields instead of wrapping a source object. Only
 * content, feedId, remark, parentId and replyToCommentId can be assigned through setters. No
 * method here writes the author, reply-to or sub-comment fields, so their getters return the
 * default null unless the fields are filled by reflection.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AComment;
import com.lorrevia.cxiao.bean.base.AGroupMember;

import java.util.List;

public class CommentBean extends AComment {
    private String commentId;
    private String userName;
    private String userAvatar;
    private String content;
    private String displayTime;
    private String userType;
    private String feedId;
    /**
     * Not one of the AComment accessors; it is read and written only through getRemark and
     * setRemark.
     */
    private String remark;
    private String userId;
    private String parentId;
    private List<AComment> subComments;
    private String replyToUserId;
    private String replyToUserName;
    private String replyToUserType;
    private String replyToCommentId;

    @Override
    public String getCommentId() {
        return commentId;
    }

    /**
     * Always null: this class keeps the author only as flat strings, so callers that need an
     * AGroupMember must handle null.
     */
    @Override
    public AGroupMember getUserInfo() {
        return null;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getUserAvatar() {
        return userAvatar;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public AGroupMember getReplyToUserInfo() {
        return null;
    }

    @Override
    public String getDisplayTime() {
        return displayTime;
    }

    @Override
    public String getUserType() {
        return userType;
    }

    @Override
    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public List<AComment> getSubCommentList() {
        return subComments;
    }

    @Override
    public String getReplyToUserId() {
        return replyToUserId;
    }

    @Override
    public String getReplyToUserName() {
        return replyToUserName;
    }

    @Override
    public String getReplyToUserType() {
        return replyToUserType;
    }

    @Override
    public String getReplyToCommentId() {
        return this.replyToCommentId;
    }

    public void setReplyToCommentId(String replyToCommentId) {
        this.replyToCommentId = replyToCommentId;
    }
}
