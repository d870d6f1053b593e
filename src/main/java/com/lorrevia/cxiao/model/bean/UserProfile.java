/*
 * Holds sixteen string columns and one Integer, with alias accessors that read or write the same
 * field, so writing under any alias replaces what every other alias of that field returns. The
 * Integer ls is also exposed as text: getCity formats it and setCity parses it. getUrlOrFileId
 * picks between url and fid, falling back to fid when url is null or empty, and returns null if
 * both are unset.
 */
package com.lorrevia.cxiao.model.bean;

/**
 * One row of the Attachment table (a picture, video or file of a feed). One field per column; the
 * other methods are the names its readers and writers use for the same columns.
 */
public class UserProfile extends BaseBean {

    private String oid;
    private String otp;
    private String rlId;
    /**
     * Returned by getUrlOrFileId when url is null or empty; it is also written by setGender and
     * read by getGroupId.
     */
    private String fid;
    private String createTime;
    private String type;
    /**
     * setCity parses with Integer.valueOf, so "12" stores 12 and getCity returns "12", "007" comes
     * back as "7", and null clears the field. Text that is not a decimal integer throws
     * NumberFormatException and leaves the field unchanged. getLs, getSort and getCity read this
     * value, and setLs, setAge and setCity write it.
     */
    private Integer ls;
    private String bt;
    private String path;
    /**
     * Read by getIdUrl and getIdurl, which differ only in letter case, and written by setIdUrl and
     * setFollowers.
     */
    private String idUrl;
    private String name;
    private String size;
    private String duration;
    private String json;
    private String modifyTime;
    /**
     * A non-empty url takes precedence over fid in getUrlOrFileId; setProfileUrl also writes here,
     * so a profile URL set that way is what that method returns.
     */
    private String url;
    private String remark;

    public String getOid() { return oid; }
    public void setOid(String value) { this.oid = value; }
    public void setAvatar(String value) { this.oid = value; }
    public String getOwnerId() { return oid; }
    public String getOtp() { return otp; }
    public void setOtp(String value) { this.otp = value; }
    public String getId() { return otp; }
    public void setId(String value) { this.otp = value; }
    public String getRlId() { return rlId; }
    public void setRlId(String value) { this.rlId = value; }
    public String getBio() { return rlId; }
    public void setBio(String value) { this.rlId = value; }
    public String getRefId() { return rlId; }
    public String getFid() { return fid; }
    public void setFid(String value) { this.fid = value; }
    public void setGender(String value) { this.fid = value; }
    public String getGroupId() { return fid; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String value) { this.createTime = value; }
    public void setCoverImage(String value) { this.createTime = value; }
    public String getType() { return type; }
    public void setType(String value) { this.type = value; }
    public void setBanner(String value) { this.type = value; }
    public Integer getLs() { return ls; }
    public void setLs(int value) { this.ls = value; }
    public void setAge(Integer value) { this.ls = value; }
    public String getCity() { return ls == null ? null : String.valueOf(ls); }
    public void setCity(String value) { this.ls = value == null ? null : Integer.valueOf(value); }
    public Integer getSort() { return ls; }
    public String getBt() { return bt; }
    public void setBt(String value) { this.bt = value; }
    public void setScreenName(String value) { this.bt = value; }
    public String getStatus() { return bt; }
    public String getPath() { return path; }
    public void setPath(String value) { this.path = value; }
    public void setVerified(String value) { this.path = value; }
    public String getIdUrl() { return idUrl; }
    public void setIdUrl(String value) { this.idUrl = value; }
    public void setFollowers(String value) { this.idUrl = value; }
    public String getIdurl() { return idUrl; }
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    public String getSize() { return size; }
    public void setSize(String value) { this.size = value; }
    public void setFollowing(String value) { this.size = value; }
    public String getDuration() { return duration; }
    public void setDuration(String value) { this.duration = value; }
    public void setLocation(String value) { this.duration = value; }
    public String getUserId() { return duration; }
    public String getJson() { return json; }
    public void setJson(String value) { this.json = value; }
    public void setStatusCount(String value) { this.json = value; }
    public String getModifyTime() { return modifyTime; }
    public void setModifyTime(String value) { this.modifyTime = value; }
    public void setFavourites(String value) { this.modifyTime = value; }
    public String getUpdateTime() { return modifyTime; }
    public String getUrl() { return url; }
    public void setUrl(String value) { this.url = value; }
    public void setProfileUrl(String value) { this.url = value; }
    public String getRemark() { return remark; }
    public void setRemark(String value) { this.remark = value; }

    /** The url when there is one, else the file id. */
    public String getUrlOrFileId() { return url != null && url.length() > 0 ? url : fid; }
}
