/*
 * Holds sixteen string columns and one Integer, each with its own getter and setter plus alias
 * names that read or write the same field, so a write under any alias replaces what its siblings
 * return. The role field has two setters: one takes a String, and the other takes an int that is
 * turned into text. The Integer ds is returned unchanged by getDs, and getFlag reports 0 in place
 * of null. Unset fields are null, and no other conversion is done.
 */
package com.lorrevia.cxiao.model.bean;

/**
 * One row of the GroupURs table (a member of a group and the role held there). One field per
 * column; the other methods are the names its readers and writers use for the same columns.
 */
public class TopicInfo extends BaseBean {

    /**
     * Written by setOid and setCoverUrl, and read by getOid and getMemberId.
     */
    private String oid;
    /**
     * Four names reach groupNo: GroupNo, BannerUrl (setter only), Description, and GroupId (getter
     * only).
     */
    private String groupNo;
    private String otp;
    private String uid;
    /**
     * setRole(String), setPostCount(String) and setRole(int) all write here, so setRole(5) stores
     * the text "5", which getRole then returns.
     */
    private String role;
    /**
     * getJson and getThumbnail both read groupType, so setThumbnail changes what getJson()
     * returns.
     */
    private String groupType;
    private String sid;
    private String pid;
    /**
     * setFollowersCount stores into cid, which is read back by getCid or getClassId.
     */
    private String cid;
    private String name;
    private String avatar;
    private String uType;
    private String uTypeName;
    /**
     * setStatusText writes py, which getPy and getSortKey read.
     */
    private String py;
    private String createTime;
    private String modifyTime;
    /**
     * Written by setDs(int) and setCount(int), both of which always store a value. getFlag unboxes
     * it after a null check, so an unset row reads 0, while getDs returns null.
     */
    private Integer ds;

    public String getOid() { return oid; }
    public void setOid(String value) { this.oid = value; }
    public void setCoverUrl(String value) { this.oid = value; }
    public String getMemberId() { return oid; }
    public String getGroupNo() { return groupNo; }
    public void setGroupNo(String value) { this.groupNo = value; }
    public void setBannerUrl(String value) { this.groupNo = value; }
    public String getDescription() { return groupNo; }
    public void setDescription(String value) { this.groupNo = value; }
    public String getGroupId() { return groupNo; }
    public String getOtp() { return otp; }
    public void setOtp(String value) { this.otp = value; }
    public String getId() { return otp; }
    public void setId(String value) { this.otp = value; }
    public String getUid() { return uid; }
    public void setUid(String value) { this.uid = value; }
    public String getUrl() { return uid; }
    public void setUrl(String value) { this.uid = value; }
    public String getUserId() { return uid; }
    public String getRole() { return role; }
    public void setRole(String value) { this.role = value; }
    public void setPostCount(String value) { this.role = value; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String value) { this.groupType = value; }
    public String getJson() { return groupType; }
    public String getThumbnail() { return groupType; }
    public void setThumbnail(String value) { this.groupType = value; }
    public String getSid() { return sid; }
    public void setSid(String value) { this.sid = value; }
    public String getMobile() { return sid; }
    public String getPid() { return pid; }
    public void setPid(String value) { this.pid = value; }
    public String getClassName() { return pid; }
    public String getCid() { return cid; }
    public void setCid(String value) { this.cid = value; }
    public String getClassId() { return cid; }
    public void setFollowersCount(String value) { this.cid = value; }
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    public String getShareUrl() { return name; }
    public void setShareUrl(String value) { this.name = value; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String value) { this.avatar = value; }
    public String getUpdatedAt() { return avatar; }
    public void setUpdatedAt(String value) { this.avatar = value; }
    public String getUType() { return uType; }
    public void setUType(String value) { this.uType = value; }
    public String getUTypeName() { return uTypeName; }
    public void setUTypeName(String value) { this.uTypeName = value; }
    public void setCreatorName(String value) { this.uTypeName = value; }
    public String getRemark() { return uTypeName; }
    public String getPy() { return py; }
    public void setPy(String value) { this.py = value; }
    public String getSortKey() { return py; }
    public void setStatusText(String value) { this.py = value; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String value) { this.createTime = value; }
    public void setCreatedAt(String value) { this.createTime = value; }
    public String getModifyTime() { return modifyTime; }
    public void setModifyTime(String value) { this.modifyTime = value; }
    public void setIconUrl(String value) { this.modifyTime = value; }
    public String getUpdateTime() { return modifyTime; }
    public Integer getDs() { return ds; }
    public void setDs(int value) { this.ds = value; }
    public void setCount(int value) { this.ds = value; }
    public int getFlag() { return ds == null ? 0 : ds; }
    public void setRole(int value) { this.role = String.valueOf(value); }
}
