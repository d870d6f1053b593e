/*
 * Holds the columns of one feed row: thirty-four String fields and five Integer fields, each
 * reachable through its own getter and setter plus one or more alias names. Every alias only reads
 * or writes its field, so setting a field through one name replaces what all the others return.
 * Names that exist only as getters, such as getFeedId or getCategoryName, read values stored under
 * different names. The Integer fields start null; getAttitudeCount and getViewCount turn null into
 * 0, while the other Integer getters return null unchanged. TimelineEntry extends this class and
 * adds no members.
 */
package com.lorrevia.cxiao.model.bean;

/**
 * One row of the Feed table; TimelineEntry is the same row in the SFeed (pinned) table. One field
 * per column; the other methods are the names its readers and writers use for the same columns.
 */
public class TimelineItem extends BaseBean {

    /**
     * Read by getOid, getCreatedAt, getFeedId and getUserId and written by setOid and
     * setCreatedAt, so those four getters always return the same value.
     */
    private String oid;
    /**
     * Also read and written as getId and setId.
     */
    private String otp;
    /**
     * Written by setGroupNo and setAuthorName and read by getGroupNo, getAuthorName and
     * getGroupId, so setAuthorName("a") makes getGroupId() return "a".
     */
    private String groupNo;
    private String type;
    /**
     * Reached as uid, Source and WriterId; getWriterId has no setter, so it reports whatever
     * setUid or setSource stored.
     */
    private String uid;
    /**
     * Text stored through setText lands here and reads back from getCreateTime as well as from
     * getText.
     */
    private String createTime;
    private String modifyTime;
    /**
     * Read by getTopTime, getFlag and getToptime, which differ only in the case of one letter, and
     * written by setTopTime and setFlag.
     */
    private String topTime;
    /**
     * Nullable counter: setLs takes an int, setRepostCount takes an Integer that may be null, and
     * getLs and getTopFlag return the stored Integer with no default.
     */
    private Integer ls;
    private String msgStatus;
    /**
     * setIml(int) and setCommentCount(Integer) both store here, and getCommentCount returns null
     * until one of them runs.
     */
    private Integer iml;
    private String cid;
    private String scId;
    private String title;
    private String content;
    private String refId;
    /**
     * Written through setFcId and setReplyTo and read through getFcId and getTimelineId.
     */
    private String fcId;
    /**
     * Same field as Place, so setPlace replaces what getJson returns.
     */
    private String json;
    private String aInfo;
    private String aName;
    private String aLg;
    /**
     * Also reached as Detail and WriterName, so setDetail replaces the user name.
     */
    private String userName;
    private String userAvatar;
    private String userType;
    private String groupUserInfo;
    private String groupInfo;
    /**
     * getGroupName, getMid and getWriterAvatar all return this field.
     */
    private String groupName;
    /**
     * setLatitude writes here and getMd5 reads the value back; there is no separate latitude
     * field.
     */
    private String bid;
    /**
     * setLongitude writes here, so getDuration returns the value stored as the longitude.
     */
    private String sGs;
    private String nUs;
    /**
     * Read by getDetailUrl, getFullText and getUrl, and written by setDetailUrl and setFullText.
     */
    private String detailUrl;
    /**
     * Written as an int by setRc or as a nullable Integer by setLikeCount, so getLikeCount may
     * return null.
     */
    private Integer rc;
    /**
     * getAttitudeCount unboxes this after a null check, so an unset value reads as 0, while getFc
     * and getReadFlag return null; after setAttitudeCount(7), all three return 7.
     */
    private Integer fc;
    /**
     * getViewCount returns 0 when this is null and the stored number otherwise, while getCc
     * returns the Integer unchanged.
     */
    private Integer cc;
    private String bCt;
    private String aCt;
    private String cName;
    /**
     * Read by getFF, getDescription and getReservedText; only setFF and setReservedText write it.
     */
    private String fF;
    /**
     * sort is the only field with a single name, reached through getSort and setSort.
     */
    private String sort;

    public String getOid() { return oid; }
    public void setOid(String value) { this.oid = value; }
    public String getCreatedAt() { return oid; }
    public void setCreatedAt(String value) { this.oid = value; }
    public String getFeedId() { return oid; }
    public String getUserId() { return oid; }
    public String getOtp() { return otp; }
    public void setOtp(String value) { this.otp = value; }
    public String getId() { return otp; }
    public void setId(String value) { this.otp = value; }
    public String getGroupNo() { return groupNo; }
    public void setGroupNo(String value) { this.groupNo = value; }
    public String getAuthorName() { return groupNo; }
    public void setAuthorName(String value) { this.groupNo = value; }
    public String getGroupId() { return groupNo; }
    public String getType() { return type; }
    public void setType(String value) { this.type = value; }
    public String getAuthorAvatar() { return type; }
    public void setAuthorAvatar(String value) { this.type = value; }
    public String getUid() { return uid; }
    public void setUid(String value) { this.uid = value; }
    public String getSource() { return uid; }
    public void setSource(String value) { this.uid = value; }
    public String getWriterId() { return uid; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String value) { this.createTime = value; }
    public String getText() { return createTime; }
    public void setText(String value) { this.createTime = value; }
    public String getModifyTime() { return modifyTime; }
    public void setModifyTime(String value) { this.modifyTime = value; }
    public void setCoverUrl(String value) { this.modifyTime = value; }
    public String getUpdateTime() { return modifyTime; }
    public String getTopTime() { return topTime; }
    public void setTopTime(String value) { this.topTime = value; }
    public String getFlag() { return topTime; }
    public void setFlag(String value) { this.topTime = value; }
    public String getToptime() { return topTime; }
    public Integer getLs() { return ls; }
    public void setLs(int value) { this.ls = value; }
    public void setRepostCount(Integer value) { this.ls = value; }
    public Integer getTopFlag() { return ls; }
    public String getMsgStatus() { return msgStatus; }
    public void setMsgStatus(String value) { this.msgStatus = value; }
    public String getCreatorId() { return msgStatus; }
    public String getScreenName() { return msgStatus; }
    public void setScreenName(String value) { this.msgStatus = value; }
    public Integer getIml() { return iml; }
    public void setIml(int value) { this.iml = value; }
    public Integer getCommentCount() { return iml; }
    public void setCommentCount(Integer value) { this.iml = value; }
    public String getCid() { return cid; }
    public void setCid(String value) { this.cid = value; }
    public String getCategoryId() { return cid; }
    public String getThumbnail() { return cid; }
    public void setThumbnail(String value) { this.cid = value; }
    public String getScId() { return scId; }
    public void setScId(String value) { this.scId = value; }
    public String getData() { return scId; }
    public String getPictureUrl() { return scId; }
    public void setPictureUrl(String value) { this.scId = value; }
    public String getTitle() { return title; }
    public void setTitle(String value) { this.title = value; }
    public String getGeo() { return title; }
    public void setGeo(String value) { this.title = value; }
    public String getContent() { return content; }
    public void setContent(String value) { this.content = value; }
    public String getSourceUrl() { return content; }
    public void setSourceUrl(String value) { this.content = value; }
    public String getRefId() { return refId; }
    public void setRefId(String value) { this.refId = value; }
    public void setContentUrl(String value) { this.refId = value; }
    public String getFcId() { return fcId; }
    public void setFcId(String value) { this.fcId = value; }
    public void setReplyTo(String value) { this.fcId = value; }
    public String getTimelineId() { return fcId; }
    public String getJson() { return json; }
    public void setJson(String value) { this.json = value; }
    public String getPlace() { return json; }
    public void setPlace(String value) { this.json = value; }
    public String getAInfo() { return aInfo; }
    public void setAInfo(String value) { this.aInfo = value; }
    public String getFileSize() { return aInfo; }
    public void setLanguage(String value) { this.aInfo = value; }
    public String getAName() { return aName; }
    public void setAName(String value) { this.aName = value; }
    public String getFileName() { return aName; }
    public String getVisibility() { return aName; }
    public void setVisibility(String value) { this.aName = value; }
    public String getALg() { return aLg; }
    public void setALg(String value) { this.aLg = value; }
    public String getThumbUrl() { return aLg; }
    public String getTopic() { return aLg; }
    public void setTopic(String value) { this.aLg = value; }
    public String getUserName() { return userName; }
    public void setUserName(String value) { this.userName = value; }
    public String getDetail() { return userName; }
    public void setDetail(String value) { this.userName = value; }
    public String getWriterName() { return userName; }
    public String getUserAvatar() { return userAvatar; }
    public void setUserAvatar(String value) { this.userAvatar = value; }
    public String getSummary() { return userAvatar; }
    public void setSummary(String value) { this.userAvatar = value; }
    public String getUserType() { return userType; }
    public void setUserType(String value) { this.userType = value; }
    public String getExtra() { return userType; }
    public void setExtra(String value) { this.userType = value; }
    public String getGroupUserInfo() { return groupUserInfo; }
    public void setGroupUserInfo(String value) { this.groupUserInfo = value; }
    public String getRegion() { return groupUserInfo; }
    public void setRegion(String value) { this.groupUserInfo = value; }
    public String getRemark() { return groupUserInfo; }
    public String getGroupInfo() { return groupInfo; }
    public void setGroupInfo(String value) { this.groupInfo = value; }
    public String getFileExt() { return groupInfo; }
    public String getTimezone() { return groupInfo; }
    public void setTimezone(String value) { this.groupInfo = value; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String value) { this.groupName = value; }
    public String getMid() { return groupName; }
    public void setMid(String value) { this.groupName = value; }
    public String getWriterAvatar() { return groupName; }
    public String getBid() { return bid; }
    public void setBid(String value) { this.bid = value; }
    public void setLatitude(String value) { this.bid = value; }
    public String getMd5() { return bid; }
    public String getSGs() { return sGs; }
    public void setSGs(String value) { this.sGs = value; }
    public String getDuration() { return sGs; }
    public void setLongitude(String value) { this.sGs = value; }
    public String getNUs() { return nUs; }
    public void setNUs(String value) { this.nUs = value; }
    public String getLocation() { return nUs; }
    public void setProfileUrl(String value) { this.nUs = value; }
    public String getDetailUrl() { return detailUrl; }
    public void setDetailUrl(String value) { this.detailUrl = value; }
    public String getFullText() { return detailUrl; }
    public void setFullText(String value) { this.detailUrl = value; }
    public String getUrl() { return detailUrl; }
    public Integer getRc() { return rc; }
    public void setRc(int value) { this.rc = value; }
    public Integer getLikeCount() { return rc; }
    public void setLikeCount(Integer value) { this.rc = value; }
    public Integer getFc() { return fc; }
    public void setFc(int value) { this.fc = value; }
    public int getAttitudeCount() { return fc == null ? 0 : fc; }
    public void setAttitudeCount(Integer value) { this.fc = value; }
    public Integer getReadFlag() { return fc; }
    public Integer getCc() { return cc; }
    public void setCc(int value) { this.cc = value; }
    public int getViewCount() { return cc == null ? 0 : cc; }
    public void setViewCount(Integer value) { this.cc = value; }
    public String getBCt() { return bCt; }
    public void setBCt(String value) { this.bCt = value; }
    public String getFilterName() { return bCt; }
    public void setFilterName(String value) { this.bCt = value; }
    public String getLinkUrl() { return bCt; }
    public String getACt() { return aCt; }
    public void setACt(String value) { this.aCt = value; }
    public String getFilterType() { return aCt; }
    public void setFilterType(String value) { this.aCt = value; }
    public String getLinkTitle() { return aCt; }
    public String getCName() { return cName; }
    public void setCName(String value) { this.cName = value; }
    public String getCategoryName() { return cName; }
    public String getFilterTag() { return cName; }
    public void setFilterTag(String value) { this.cName = value; }
    public String getFF() { return fF; }
    public void setFF(String value) { this.fF = value; }
    public String getDescription() { return fF; }
    public String getReservedText() { return fF; }
    public void setReservedText(String value) { this.fF = value; }
    public String getSort() { return sort; }
    public void setSort(String value) { this.sort = value; }
}
