/*
 * Models one feed message: its content, group, sender, source app, media, likes, comments,
 * timeline, category and display extras. Most fields have getters only, while a subset has
 * setters, among them content, media, times, notice recipients and send groups. msgJson is held as
 * a Gson JsonObject tree that can be set from a FeedJson or read back as a JSON string.
 */
package com.lorrevia.cxiao.model.entity;

import com.google.gson.JsonObject;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.cxiao.util.GsonHolder;

import java.util.List;

public class Message2 extends BaseEntity {
    private String gmtSetTop;

    private String refId;
    /** 消息UUID */
    private String msgUuid;
    // 消息类型
    private String type;
    private String groupNo;
    private String title;
    private String content;
    //发布人客户端ID
    private String fromClientId;
    private String fromUserId;
    private Group group;

    private GroupUser fromGroupUser;
    //来源应用实体信息
    private AppInfo appInfo;
    //多媒体集合
    private List<MessageMedia> medias;
    //点赞信息集
    private List<MessageUser> agrees;
    //点赞数量
    private Integer agreeNum;
    //评论信息集
    private List<MessageComment> comments;
    //评论数量
    private Integer commentNum;
    private List<ScreenCategory.ScreenPlace> teacherMienPlaces;

    /**
     *  删除标识
     */
    private String agreeIsDeleted;
    /**
     * 详情展示URL
     */
    private String viewDetailURLStr;

    /**
     * Held as a parsed JSON tree, set from a FeedJson and turned back into text on demand.
     */
    private JsonObject msgJson;
    //消息状态
    private String status;
    //群组用户信息
    private List<ChatMessage> messageUsers;

    private List<Group> sendGroups;
    //时间轴
    private List<MessageTime> times;

    private Integer readNum;

    /**
     * Like sendGroups and appraiseItemUniqueId, this has a setter but no getter, so outside this
     * class it is reached only through reflective serialization.
     */
    private List<String> noticeUserIdList;

    private String batchUuid;
    //分类名称
    private String categoryName;
    //分类ID
    private String categoryId;
    private String appraiseItemUniqueId;

    private String aboveContent;
    private String belowContent;
    private AttendanceTime attendanceType;
    private String sort;
    /**
     * Returns the sort key as text; comparing two such keys as strings puts "10" before "9".
     */
    public String getSort() {
        return sort;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromClientId() {
        return fromClientId;
    }

    public void setFromClientId(String fromClientId) {
        this.fromClientId = fromClientId;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public List<MessageMedia> getMedias() {
        return medias;
    }

    public void setMedias(List<MessageMedia> medias) {
        this.medias = medias;
    }

    public List<MessageTime> getTimes() {
        return times;
    }

    public void setTimes(List<MessageTime> times) {
        this.times = times;
    }

    public void setNoticeUserIdList(List<String> noticeUserIdList) {
        this.noticeUserIdList = noticeUserIdList;
    }

    public void setSendGroups(List<Group> sendGroups) {
        this.sendGroups = sendGroups;
    }

    public String getAgreeIsDeleted() {
        return agreeIsDeleted;
    }

    public List<MessageComment> getComments() {
        return comments;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getBatchUuid() {
        return batchUuid;
    }

    public GroupUser getFromGroupUser() {
        return fromGroupUser;
    }

    public Group getGroup() {
        return group;
    }

    public Integer getAgreeNum() {
        return agreeNum;
    }

    /**
     * Null-safe read: a null agreeNum gives 0, while a value such as 5 is unboxed to 5.
     */
    public int getAgreeNumOrZero() {
        return agreeNum != null ? agreeNum : 0;
    }

    public String getViewDetailURLStr() {
        return viewDetailURLStr;
    }
    public Integer getCommentNum() {
        return commentNum;
    }

    /**
     * Same fallback for comments: null becomes 0, so counters can be shown without a null check.
     */
    public int getCommentNumOrZero() {
        return commentNum != null ? commentNum : 0;
    }

    public List<MessageUser> getAgrees() {
        return agrees;
    }

    public void setMsgJson(FeedJson json) {
        // Converts the FeedJson to a tree through Gson; a null argument becomes JsonNull, on which
        // getAsJsonObject throws IllegalStateException, as it does for any value that does not
        // serialize to a JSON object.
        msgJson = GsonHolder.getGson().toJsonTree(json).getAsJsonObject();
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the stored tree itself, so changes to it alter this message's msgJson.
     */
    public JsonObject getMsgJson() {
        return msgJson;
    }

    public String getMsgJsonString() {
        // Serializes the tree on each call; an unset msgJson gives Java null rather than the text
        // null.
        return msgJson != null ?
                GsonHolder.getGson().toJson(msgJson) : null;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setAppraiseItemUniqueId(String appraisalItemUniqueId) {
        this.appraiseItemUniqueId = appraisalItemUniqueId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getGmtSetTop() {
        return gmtSetTop;
    }

    public void setMessageUsers(List<ChatMessage> messageUsers) {
        this.messageUsers = messageUsers;
    }

    public String getAboveContent() {
        return aboveContent;
    }

    public String getBelowContent() {
        return belowContent;
    }

    /**
     * ChatMessage entries, which MessageUserConverter can turn into AMessageUser adapters.
     */
    public List<ChatMessage> getMessageUsers() {
        return messageUsers;
    }

    public void setTeacherMienPlaces(List<ScreenCategory.ScreenPlace> places) {
        // The list is stored and later returned as the same instance, without copying.
        teacherMienPlaces = places;
    }

    public List<ScreenCategory.ScreenPlace> getTeacherMienPlaces() {
        return teacherMienPlaces;
    }
}
