/*
 * Holds one Comment row in twenty String fields. Each field has its column-named getter and
 * setter, plus alias methods that read or write the same field, so a write under any name changes
 * what every other name for that field returns. getId and setId override BaseBean's pair and use
 * otp. getName is not overridden here, so a name set on a CommentItem stays in BaseBean's
 * transient field.
 */
package com.lorrevia.cxiao.model.bean;

/**
 * One row of the Comment table (a comment or a reply on a feed). One field per column; the other
 * methods are the names its readers and writers use for the same columns.
 */
public class CommentItem extends BaseBean {

    /**
     * Read under four names: getOid, getAuthor, getCategoryId and getCommentId. setOid and
     * setAuthor both write it.
     */
    private String oid;
    private String fid;
    private String pid;
    private String groupNo;
    private String otp;
    private String createTime;
    private String uid;
    private String userName;
    private String userAvatar;
    private String userType;
    private String content;
    private String refId;
    private String fcId;
    private String toUid;
    private String toUserName;
    private String toUserType;
    private String modifyTime;
    private String groupUserInfo;
    private String rtUserInfo;
    private String rtId;

    public String getOid() { return oid; }
    public void setOid(String value) { this.oid = value; }
    public String getAuthor() { return oid; }
    public void setAuthor(String value) { this.oid = value; }
    public String getCategoryId() { return oid; }
    public String getCommentId() { return oid; }
    public String getFid() { return fid; }
    public void setFid(String value) { this.fid = value; }
    /**
     * The created-at accessors read and write fid, which getFid and getFileId share. createTime is
     * a separate field, reached by getCreateTime and also by getParentId and setParentId.
     */
    public String getCreatedAt() { return fid; }
    public void setCreatedAt(String value) { this.fid = value; }
    public String getFileId() { return fid; }
    public String getPid() { return pid; }
    public void setPid(String value) { this.pid = value; }
    /**
     * getAvatar and setAvatar use pid, so an avatar set here is what getPid returns.
     */
    public String getAvatar() { return pid; }
    public void setAvatar(String value) { this.pid = value; }
    public String getGroupNo() { return groupNo; }
    public void setGroupNo(String value) { this.groupNo = value; }
    /**
     * Writes groupNo, which getGroupNo and getUrlType return.
     */
    public void setSourceName(String value) { this.groupNo = value; }
    public String getUrlType() { return groupNo; }
    public String getOtp() { return otp; }
    public void setOtp(String value) { this.otp = value; }
    /**
     * Overrides BaseBean.getId to return otp, so setId and setOtp overwrite each other.
     */
    public String getId() { return otp; }
    public void setId(String value) { this.otp = value; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String value) { this.createTime = value; }
    public String getParentId() { return createTime; }
    public void setParentId(String value) { this.createTime = value; }
    public String getUid() { return uid; }
    public void setUid(String value) { this.uid = value; }
    /**
     * The reply count shares uid, so setReplyCount changes what getUid and getUserId return.
     */
    public String getReplyCount() { return uid; }
    public void setReplyCount(String value) { this.uid = value; }
    public String getUserId() { return uid; }
    public String getUserName() { return userName; }
    public void setUserName(String value) { this.userName = value; }
    /**
     * getDetail, setDetail and getWriter all use userName.
     */
    public String getDetail() { return userName; }
    public void setDetail(String value) { this.userName = value; }
    public String getWriter() { return userName; }
    public String getUserAvatar() { return userAvatar; }
    public void setUserAvatar(String value) { this.userAvatar = value; }
    /**
     * getExt, getSummary and setSummary share userAvatar with getUserAvatar.
     */
    public String getExt() { return userAvatar; }
    public String getSummary() { return userAvatar; }
    public void setSummary(String value) { this.userAvatar = value; }
    public String getUserType() { return userType; }
    public void setUserType(String value) { this.userType = value; }
    public String getExtra() { return userType; }
    public void setExtra(String value) { this.userType = value; }
    /**
     * getExtra, setExtra and getSize all use userType.
     */
    public String getSize() { return userType; }
    public String getContent() { return content; }
    public void setContent(String value) { this.content = value; }
    /**
     * The like count shares content, so setLikeCount replaces the text getContent returns.
     */
    public String getLikeCount() { return content; }
    public void setLikeCount(String value) { this.content = value; }
    public String getRefId() { return refId; }
    public void setRefId(String value) { this.refId = value; }
    /**
     * Writes refId, which only getRefId reads back.
     */
    public void setRepostCount(String value) { this.refId = value; }
    public String getFcId() { return fcId; }
    public void setFcId(String value) { this.fcId = value; }
    /**
     * Writes fcId, which getFcId and getTargetMobile return.
     */
    public void setCommentCount(String value) { this.fcId = value; }
    public String getTargetMobile() { return fcId; }
    public String getToUid() { return toUid; }
    public void setToUid(String value) { this.toUid = value; }
    public String getMid() { return toUid; }
    public void setMid(String value) { this.toUid = value; }
    /**
     * getMid, setMid and getTargetId all use toUid.
     */
    public String getTargetId() { return toUid; }
    public String getToUserName() { return toUserName; }
    public void setToUserName(String value) { this.toUserName = value; }
    public String getTargetName() { return toUserName; }
    /**
     * Writes toUserName, which getToUserName and getTargetName return.
     */
    public void setThumbnail(String value) { this.toUserName = value; }
    public String getToUserType() { return toUserType; }
    public void setToUserType(String value) { this.toUserType = value; }
    public String getTargetCategory() { return toUserType; }
    /**
     * getText and setText use toUserType, so text and the target category replace each other.
     */
    public String getText() { return toUserType; }
    public void setText(String value) { this.toUserType = value; }
    public String getModifyTime() { return modifyTime; }
    public void setModifyTime(String value) { this.modifyTime = value; }
    /**
     * Returns modifyTime, the same value as getModifyTime.
     */
    public String getMd5() { return modifyTime; }
    public String getGroupUserInfo() { return groupUserInfo; }
    public void setGroupUserInfo(String value) { this.groupUserInfo = value; }
    /**
     * Returns groupUserInfo, the same value as getGroupUserInfo.
     */
    public String getJson() { return groupUserInfo; }
    public String getRtUserInfo() { return rtUserInfo; }
    public void setRtUserInfo(String value) { this.rtUserInfo = value; }
    public String getLanguage() { return rtUserInfo; }
    public void setLanguage(String value) { this.rtUserInfo = value; }
    /**
     * getUrl, getLanguage and setLanguage all share rtUserInfo.
     */
    public String getUrl() { return rtUserInfo; }
    public String getRtId() { return rtId; }
    public void setRtId(String value) { this.rtId = value; }
    public String getLinkedIds() { return rtId; }
    /**
     * getLinkedIds, getRegion and setRegion all use rtId.
     */
    public String getRegion() { return rtId; }
    public void setRegion(String value) { this.rtId = value; }
}
