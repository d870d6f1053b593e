/*
 * Copies server entities onto local row objects through overloaded static copy methods, one for
 * each entity and row pair, passing each getter's value straight to a setter. A nested entity is
 * stored twice: a few of its fields (name, avatar, user type, group number, school id and similar)
 * go into their own columns, and the whole entity goes into a JSON string column through json(). A
 * null src throws NullPointerException at its first getter. A null nested entity gives null in
 * every column taken from it.
 */
package com.lorrevia.cxiao.model;

import com.lorrevia.cxiao.model.bean.Account;
import com.lorrevia.cxiao.model.bean.AccountInfo;
import com.lorrevia.cxiao.model.bean.CommentItem;
import com.lorrevia.cxiao.model.bean.GroupInfo;
import com.lorrevia.cxiao.model.bean.MessageItem;
import com.lorrevia.cxiao.model.bean.PostItem;
import com.lorrevia.cxiao.model.bean.TagInfo;
import com.lorrevia.cxiao.model.bean.TimelineItem;
import com.lorrevia.cxiao.model.bean.TopicInfo;
import com.lorrevia.cxiao.model.bean.UserProfile;
import com.lorrevia.cxiao.model.entity.AppInfo;
import com.lorrevia.cxiao.model.entity.AppItem;
import com.lorrevia.cxiao.model.entity.BaseEntity;
import com.lorrevia.cxiao.model.entity.ChatMessage;
import com.lorrevia.cxiao.model.entity.Group;
import com.lorrevia.cxiao.model.entity.GroupUser;
import com.lorrevia.cxiao.model.entity.Message2;
import com.lorrevia.cxiao.model.entity.MessageComment;
import com.lorrevia.cxiao.model.entity.MessageMedia;
import com.lorrevia.cxiao.model.entity.MessageTime;
import com.lorrevia.cxiao.model.entity.MessageUser;

/**
 * Copies what the server sent into the rows of the local store, column by column. Nested objects
 * (group, group user, app) are kept as their JSON, which the readers parse again. The owner
 * column is not touched: the repositories stamp it afterwards.
 */
public final class ModelCopier {

    /**
     * Never instantiated; each copy works only on its two arguments and keeps no state.
     */
    private ModelCopier() {
    }

    /** A feed into a Feed or SFeed row. */
    public static void copy(Message2 src, TimelineItem dst) {
        // The oid is the message UUID, the same value that the attachment, like, comment, time and
        // receiver copies write into their rlId or fid.
        dst.setOid(src.getMsgUuid());
        dst.setGroupNo(src.getGroupNo());
        dst.setType(src.getType());
        dst.setUid(src.getFromUserId());
        dst.setCreateTime(src.getGmtCreate());
        dst.setModifyTime(src.getGmtModified());
        dst.setTopTime(src.getGmtSetTop());
        dst.setMsgStatus(src.getStatus());
        dst.setCid(src.getCategoryId());
        dst.setCName(src.getCategoryName());
        dst.setTitle(src.getTitle());
        dst.setContent(src.getContent());
        dst.setRefId(src.getRefId());
        dst.setJson(src.getMsgJsonString());
        dst.setBid(src.getBatchUuid());
        dst.setDetailUrl(src.getViewDetailURLStr());
        // The two counts go through the OrZero getters, while the other fields come from plain
        // getters and are stored as the server gave them.
        dst.setFc(src.getAgreeNumOrZero());
        dst.setCc(src.getCommentNumOrZero());
        dst.setFF(src.getAgreeIsDeleted());
        dst.setBCt(src.getAboveContent());
        dst.setACt(src.getBelowContent());
        dst.setSort(src.getSort());
        // The app is read once. With no app, the JSON, name and logo columns are all set to null,
        // so a reused row does not keep an earlier app's values.
        AppInfo app = src.getAppInfo();
        dst.setAInfo(json(app));
        dst.setAName(app != null ? app.getName() : null);
        dst.setALg(app != null ? app.getLogo() : null);
        // The sender's name, avatar and type get their own columns, and the whole sender also goes
        // in as JSON; with no sender all four are null.
        GroupUser user = src.getFromGroupUser();
        dst.setUserName(user != null ? user.getName() : null);
        dst.setUserAvatar(user != null ? user.getAvatar() : null);
        dst.setUserType(user != null ? user.getUserType() : null);
        dst.setGroupUserInfo(json(user));
        // Same for the group: JSON plus name and school id, all null when the feed has no group.
        Group group = src.getGroup();
        dst.setGroupInfo(json(group));
        dst.setGroupName(group != null ? group.getName() : null);
        dst.setScId(group != null ? group.getSchoolId() : null);
    }

    /** A picture, video or file of a feed into an Attachment row. */
    public static void copy(MessageMedia src, UserProfile dst) {
        dst.setOid(src.getMediaUuid());
        dst.setRlId(src.getMsgUuid());
        dst.setFid(src.getFileId());
        dst.setCreateTime(src.getGmtCreate());
        dst.setModifyTime(src.getGmtModified());
        dst.setType(src.getType());
        dst.setName(src.getName());
        dst.setSize(src.getFileSize());
        dst.setJson(src.getMediaJson());
        dst.setUrl(src.getUrl());
        dst.setRemark(src.getRemark());
    }

    /** A like of a feed into a Favor row. */
    public static void copy(MessageUser src, MessageItem dst) {
        dst.setOid(src.getMsgRecordUuid());
        dst.setFid(src.getMsgUuid());
        dst.setCreateTime(src.getGmtCreate());
        dst.setModifyTime(src.getGmtModified());
        dst.setUid(src.getUserId());
        dst.setUserName(src.getName());
        dst.setUserAvatar(src.getAvatar());
        // The like's group number and user type come from its nested group user, not from the like
        // itself. A like without one stores null there, while name and avatar still come from the
        // like.
        GroupUser user = src.getGroupUser();
        dst.setGroupNo(user != null ? user.getGroupNo() : null);
        dst.setUserType(user != null ? user.getUserType() : null);
        dst.setGroupUserInfo(json(user));
    }

    /** A comment or reply into a Comment row. */
    public static void copy(MessageComment src, CommentItem dst) {
        dst.setOid(src.getCommentUuid());
        dst.setFid(src.getMsgUuid());
        dst.setPid(src.getParentUuid());
        dst.setRtId(src.getReplyUuid());
        dst.setCreateTime(src.getGmtCreate());
        dst.setModifyTime(src.getGmtModified());
        dst.setUid(src.getFromUserId());
        dst.setContent(src.getContent());
        dst.setRefId(src.getRefId());
        GroupUser user = src.getFromGroupUser();
        dst.setGroupNo(user != null ? user.getGroupNo() : null);
        dst.setUserName(user != null ? user.getName() : null);
        dst.setUserAvatar(user != null ? user.getAvatar() : null);
        dst.setUserType(user != null ? user.getUserType() : null);
        dst.setGroupUserInfo(json(user));
        // The reply target is a second group user: its id, name and type fill the to-columns and
        // its JSON goes into rtUserInfo. A comment with no target leaves all four null.
        GroupUser to = src.getCommentGroupUser();
        dst.setToUid(to != null ? to.getUserId() : null);
        dst.setToUserName(to != null ? to.getName() : null);
        dst.setToUserType(to != null ? to.getUserType() : null);
        dst.setRtUserInfo(json(to));
    }

    /** A time value of a feed into an MTime row. */
    public static void copy(MessageTime src, TagInfo dst) {
        dst.setOid(src.getMsgTimeUuid());
        dst.setFid(src.getMsgUuid());
        dst.setType(src.getType());
        dst.setVal(src.getMessageTime());
        dst.setCreateTime(src.getGmtCreate());
        dst.setModifyTime(src.getGmtModified());
    }

    /** A receiver of a feed into a MsgUser row. */
    public static void copy(ChatMessage src, Account dst) {
        // Two ids are kept: msgUniq from getMsgUserUuid and oid from getIdString, so the row
        // carries both values the server sends.
        dst.setMsgUniq(src.getMsgUserUuid());
        dst.setOid(src.getIdString());
        dst.setFid(src.getMsgUuid());
        dst.setStatus(src.getStatus());
        dst.setType(src.getType());
        dst.setUid(src.getUserId());
        dst.setUserType(src.getUserType());
        dst.setUsUuid(src.getUserUniqueId());
        // Group and group user are kept only as JSON here, with no columns lifted out, unlike the
        // feed and comment copies.
        dst.setGroupJson(json(src.getGroup()));
        dst.setGroupUser(json(src.getGroupUser()));
        dst.setCreateTime(src.getGmtCreate());
        dst.setModifyTime(src.getGmtModified());
    }

    /** A member of a group into a GroupURs row. */
    public static void copy(GroupUser src, TopicInfo dst) {
        dst.setOid(src.getIdString());
        dst.setGroupNo(src.getGroupNo());
        dst.setUid(src.getUserId());
        dst.setRole(src.getRole());
        dst.setName(src.getName());
        dst.setAvatar(src.getAvatar());
        dst.setUType(src.getUserType());
        dst.setUTypeName(src.getUserTypeName());
        dst.setPy(src.getPinyin());
        dst.setCreateTime(src.getGmtCreate());
        dst.setModifyTime(src.getGmtModified());
        // The member row takes four fields from its group. A member whose group is missing gets
        // null type, school, parent and campus.
        Group group = src.getGroup();
        dst.setGroupType(group != null ? group.getType() : null);
        dst.setSid(group != null ? group.getSchoolId() : null);
        dst.setPid(group != null ? group.getParentId() : null);
        dst.setCid(group != null ? group.getCampusId() : null);
    }

    /** An app enabled for a group into a GroupARs row. */
    public static void copy(AppItem src, GroupInfo dst) {
        dst.setOid(src.getIdString());
        dst.setGroupNo(src.getGroupNo());
        dst.setType(src.getAppType());
        dst.setSort(src.getSort());
        dst.setAct(src.getAction());
        dst.setCreateTime(src.getGmtCreate());
        dst.setModifyTime(src.getGmtModified());
    }

    /** An app into an App row. */
    public static void copy(AppInfo src, PostItem dst) {
        dst.setOid(src.getIdString());
        dst.setType(src.getType());
        dst.setName(src.getName());
        dst.setIa(src.getLogo());
        dst.setIc(src.getCardShowLogo());
        dst.setCid(src.getAppCategory());
        // toJson2 is called directly here because src cannot be null at this point: the getters
        // above would already have thrown.
        dst.setJson(src.toJson2());
        dst.setCreateTime(src.getGmtCreate());
        dst.setModifyTime(src.getGmtModified());
    }

    /** A school, class or group into a Groups row. */
    public static void copy(Group src, AccountInfo dst) {
        dst.setOid(src.getIdString());
        dst.setGroupNo(src.getGroupNo());
        dst.setSid(src.getSchoolId());
        dst.setPid(src.getParentId());
        dst.setCpId(src.getCampusId());
        dst.setGrId(src.getGradeId());
        dst.setType(src.getType());
        dst.setCreateTime(src.getGmtCreate());
        dst.setModifyTime(src.getGmtModified());
        dst.setName(src.getName());
        dst.setLogo(src.getLogo());
        dst.setPy(src.getPinyin());
        dst.setMtt(src.getMotto());
        dst.setHal(src.getIsWithAddressList());
        dst.setDesc(src.getDescription());
        dst.setGrName(src.getGradeName());
        dst.setCpName(src.getCampusName());
        // Only member count gets a default. A null becomes 0, and any other value, say 12, is
        // stored as is. Every other Groups field keeps a null from the server.
        dst.setMc(src.getMemberCount() != null ? src.getMemberCount() : 0);
        dst.setST(src.getSchoolType());
        dst.setSTn(src.getSchoolTypeName());
    }

    /**
     * Shared null guard for JSON columns: a missing entity gives a null column instead of a
     * NullPointerException, and a present one goes through the same toJson2 the App row uses.
     */
    private static String json(BaseEntity entity) {
        return entity != null ? entity.toJson2() : null;
    }
}
