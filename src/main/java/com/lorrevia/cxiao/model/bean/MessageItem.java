/*
 * Holds one Favor row in eleven String fields. Each field has its column-named getter and setter,
 * plus alias methods that read or write the same field, so a write under any name changes what
 * every other name for that field returns. getId and setId override BaseBean's pair and use otp.
 * getName is not overridden, so a name set on a MessageItem stays in BaseBean's transient field.
 */
package com.lorrevia.cxiao.model.bean;

/**
 * One row of the Favor table (a like on a feed). One field per column; the other methods are the
 * names its readers and writers use for the same columns.
 */
public class MessageItem extends BaseBean {

    private String oid;
    private String fid;
    private String groupNo;
    private String otp;
    private String createTime;
    private String modifyTime;
    private String uid;
    private String userName;
    private String userAvatar;
    private String userType;
    private String groupUserInfo;

    public String getOid() { return oid; }
    public void setOid(String value) { this.oid = value; }
    public void setBody(String value) { this.oid = value; }
    /**
     * Returns oid, the field setOid and setBody write.
     */
    public String getFavorId() { return oid; }
    public String getFid() { return fid; }
    public void setFid(String value) { this.fid = value; }
    public String getRecipientName() { return fid; }
    public void setRecipientName(String value) { this.fid = value; }
    /**
     * getRecipientName, setRecipientName and getTitle all use fid.
     */
    public String getTitle() { return fid; }
    public String getGroupNo() { return groupNo; }
    public void setGroupNo(String value) { this.groupNo = value; }
    public void setSenderName(String value) { this.groupNo = value; }
    /**
     * Returns groupNo, the field setGroupNo and setSenderName write.
     */
    public String getType() { return groupNo; }
    public String getOtp() { return otp; }
    public void setOtp(String value) { this.otp = value; }
    /**
     * Overrides BaseBean.getId to return otp, so setId and setOtp overwrite each other.
     */
    public String getId() { return otp; }
    public void setId(String value) { this.otp = value; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String value) { this.createTime = value; }
    /**
     * The created-at pair uses createTime, so it and getCreateTime and setCreateTime are
     * interchangeable.
     */
    public String getCreatedAt() { return createTime; }
    public void setCreatedAt(String value) { this.createTime = value; }
    public String getModifyTime() { return modifyTime; }
    public void setModifyTime(String value) { this.modifyTime = value; }
    /**
     * The sender avatar shares modifyTime with getModifyTime and getUpdateTime.
     */
    public String getSenderAvatar() { return modifyTime; }
    public void setSenderAvatar(String value) { this.modifyTime = value; }
    public String getUpdateTime() { return modifyTime; }
    public String getUid() { return uid; }
    public void setUid(String value) { this.uid = value; }
    /**
     * The recipient avatar shares uid, so setting it changes getUid and getUserId.
     */
    public String getRecipientAvatar() { return uid; }
    public void setRecipientAvatar(String value) { this.uid = value; }
    public String getUserId() { return uid; }
    public String getUserName() { return userName; }
    public void setUserName(String value) { this.userName = value; }
    /**
     * getContent, getDetail and setDetail all use userName.
     */
    public String getContent() { return userName; }
    public String getDetail() { return userName; }
    public void setDetail(String value) { this.userName = value; }
    public String getUserAvatar() { return userAvatar; }
    public void setUserAvatar(String value) { this.userAvatar = value; }
    public String getSummary() { return userAvatar; }
    public void setSummary(String value) { this.userAvatar = value; }
    /**
     * getSummary, setSummary and getUrl all use userAvatar.
     */
    public String getUrl() { return userAvatar; }
    public String getUserType() { return userType; }
    public void setUserType(String value) { this.userType = value; }
    public String getExtra() { return userType; }
    public void setExtra(String value) { this.userType = value; }
    /**
     * getExtra, setExtra and getRemark all use userType.
     */
    public String getRemark() { return userType; }
    public String getGroupUserInfo() { return groupUserInfo; }
    public void setGroupUserInfo(String value) { this.groupUserInfo = value; }
    public String getJson() { return groupUserInfo; }
    /**
     * The read flag shares groupUserInfo, so setReadFlag replaces what getGroupUserInfo and
     * getJson return.
     */
    public String getReadFlag() { return groupUserInfo; }
    public void setReadFlag(String value) { this.groupUserInfo = value; }
}
