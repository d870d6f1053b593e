/*
 * Presents one comment through the AComment accessors, backed by either a MessageComment or a
 * CommentItem. Each constructor fills only one of the two source fields. Every field getter except
 * getSubCommentList checks commentData first, then legacyCommentData. For a MessageComment, the
 * author and reply-to details come from its sender and reply-to GroupUser objects. For a
 * CommentItem, the user info is a string turned into a GroupUser with GroupUser.parse. Neither
 * source supplies child comments, so getSubCommentList returns null until setSubComments has been
 * called.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AComment;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.bean.CommentItem;
import com.lorrevia.cxiao.model.entity.GroupUser;
import com.lorrevia.cxiao.model.entity.MessageComment;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.List;

public class CommentAdapter extends AComment {
    /**
     * Set only by the MessageComment constructor; when it is non-null, its branch wins in every
     * getter, so the legacy field is never consulted.
     */
    private MessageComment commentData;
    private CommentItem legacyCommentData;
    /**
     * Stays null until setSubComments is called; the list object passed in is stored and returned
     * as-is.
     */
    private List<AComment> subComments;

    public CommentAdapter(MessageComment data) {
        this.commentData = data;
    }

    public CommentAdapter(CommentItem data) {
        this.legacyCommentData = data;
    }

    public void setSubComments(List<AComment> subComments) {
        this.subComments = subComments;
    }

    @Override
    public List<AComment> getSubCommentList(){
        return subComments;
    }

    @Override
    public String getCommentId() {
        if (commentData != null) {
            return commentData.getCommentUuid();
        }
        if (legacyCommentData != null) {
            return legacyCommentData.getAuthor();
        }
        // Reached only when a constructor was given null; every getter then returns null, so
        // callers must accept null for any field.
        return null;
    }

    @Override
    public String getFeedId() {
        if (commentData != null) {
            return commentData.getMsgUuid();
        }
        if (legacyCommentData != null) {
            return legacyCommentData.getCreatedAt();
        }
        return null;
    }

    @Override
    public String getParentId() {
        if (commentData != null) {
            return commentData.getParentUuid();
        }
        if (legacyCommentData != null) {
            return legacyCommentData.getAvatar();
        }
        return null;
    }

    @Override
    public String getUserId() {
        if (commentData != null) {
            return commentData.getFromUserId();
        }
        if (legacyCommentData != null) {
            return legacyCommentData.getReplyCount();
        }
        return null;
    }

    @Override
    public String getUserName() {
        if (commentData != null) {
            GroupUser groupUser = commentData.getFromGroupUser();
            // A MessageComment without a sender GroupUser yields null here; getUserAvatar,
            // getUserType and getUserInfo use the same guard.
            if (groupUser == null) {
                return null;
            }
            return groupUser.getName();
        }
        if (legacyCommentData != null) {
            return legacyCommentData.getDetail();
        }
        return null;
    }

    @Override
    public String getUserAvatar() {
        if (commentData != null) {
            GroupUser groupUser = commentData.getFromGroupUser();
            if (groupUser == null) {
                return null;
            }
            return groupUser.getAvatar();
        }
        if (legacyCommentData != null) {
            return legacyCommentData.getSummary();
        }
        return null;
    }

    @Override
    public String getUserType() {
        if (commentData != null) {
            GroupUser groupUser = commentData.getFromGroupUser();
            if (groupUser == null) {
                return null;
            }
            return groupUser.getUserType();
        }
        if (legacyCommentData != null) {
            return legacyCommentData.getExtra();
        }
        return null;
    }

    @Override
    public AGroupMember getUserInfo() {
        if (commentData != null) {
            GroupUser groupUser = commentData.getFromGroupUser();
            if (groupUser == null) {
                return null;
            } else {
                // Puts the value of getUserId() (the message's from-user id) onto the returned
                // GroupUser before wrapping it, so the PersonMember carries the sender id.
                groupUser.setUserId(getUserId());
                return new PersonMember(groupUser);
            }
        }
        if (legacyCommentData != null) {
            String user = legacyCommentData.getGroupUserInfo();
            // Returns null for an empty user string without calling GroupUser.parse.
            if (StringUtil.isEmpty(user)) {
                return null;
            }
            GroupUser groupUser = GroupUser.parse(user);
            // If parse yields null, control falls through to the final return null rather than
            // building a PersonMember.
            if (groupUser != null) {
                groupUser.setUserId(getUserId());
                return new PersonMember(groupUser);
            }
        }
        return null;
    }

    @Override
    public String getContent() {
        if (commentData != null) {
            return commentData.getContent();
        }
        if (legacyCommentData != null) {
            return legacyCommentData.getLikeCount();
        }
        return null;
    }

    @Override
    public String getDisplayTime() {
        if (commentData != null) {
            return commentData.getGmtCreate();
        }
        if (legacyCommentData != null) {
            return legacyCommentData.getParentId();
        }
        return null;
    }

    @Override
    public String getReplyToUserId() {
        if (commentData != null) {
            // Reply-to values come from getCommentGroupUser, a second GroupUser on the
            // MessageComment, not from the sender returned by getFromGroupUser.
            GroupUser groupUser = commentData.getCommentGroupUser();
            if (groupUser == null) {
                return null;
            }
            return groupUser.getUserId();
        }
        if (legacyCommentData != null) {
            return legacyCommentData.getMid();
        }
        return null;
    }

    @Override
    public String getReplyToUserName() {
        if (commentData != null) {
            GroupUser groupUser = commentData.getCommentGroupUser();
            if (groupUser == null) {
                return null;
            }
            return groupUser.getName();
        }
        if (legacyCommentData != null) {
            return legacyCommentData.getToUserName();
        }
        return null;
    }

    @Override
    public String getReplyToUserType() {
        if (commentData != null) {
            GroupUser groupUser = commentData.getCommentGroupUser();
            if (groupUser == null) {
                return null;
            }
            return groupUser.getUserType();
        }
        if (legacyCommentData != null) {
            return legacyCommentData.getText();
        }
        return null;
    }

    @Override
    public String getReplyToCommentId() {
        if (commentData != null) {
            return commentData.getReplyUuid();
        }
        if (legacyCommentData != null) {
            return legacyCommentData.getRegion();
        }
        return null;
    }

    /**
     * Reply-to counterpart of getUserInfo, with the same empty-string and null-parse handling. It
     * also sets the id from getReplyToUserId() on the wrapped GroupUser.
     */
    @Override
    public AGroupMember getReplyToUserInfo() {
        if (commentData != null) {
            GroupUser groupUser = commentData.getCommentGroupUser();
            if (groupUser == null) {
                return null;
            } else {
                groupUser.setUserId(getReplyToUserId());
                return new PersonMember(groupUser);
            }
        }
        if (legacyCommentData != null) {
            String replyToUser = legacyCommentData.getLanguage();
            if (StringUtil.isEmpty(replyToUser)) {
                return null;
            }
            GroupUser groupUser = GroupUser.parse(replyToUser);
            if (groupUser != null) {
                groupUser.setUserId(getReplyToUserId());
                return new PersonMember(groupUser);
            }
        }
        return null;
    }
}
