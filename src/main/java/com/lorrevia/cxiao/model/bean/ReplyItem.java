/*
 * Holds eight string columns, each reachable through several accessor names, so reading or writing
 * under one name reaches the same field as its aliases. Some aliases exist only as setters, such
 * as setUserName, setRealName or setMid, so a value stored through them can be read back only
 * through a getter of the same field. No value is checked or converted, and unset fields stay
 * null.
 */
package com.lorrevia.cxiao.model.bean;

/**
 * One row of the User table (the logged-in user of this device). One field per column; the other
 * methods are the names its readers and writers use for the same columns.
 */
public class ReplyItem extends BaseBean {

    /**
     * Shared by getOid, getAuthorName and getId and by their three setters, so setAuthorName("x")
     * makes getId() return "x".
     */
    private String oid;
    /**
     * Written by setUniqueId, setParentId and setUserName and read by getUniqueId and getParentId,
     * which are the only ways to read back a user name stored here.
     */
    private String uniqueId;
    private String type;
    private String name;
    private String mobile;
    private String avatar;
    /**
     * Written by setITime, setLoginTime and setMid, and read only by getITime.
     */
    private String iTime;
    /**
     * getUid and setUid read and write this same field, as getOTime and setOTime do.
     */
    private String oTime;

    public String getOid() { return oid; }
    public void setOid(String value) { this.oid = value; }
    public String getAuthorName() { return oid; }
    public void setAuthorName(String value) { this.oid = value; }
    public String getId() { return oid; }
    public void setId(String value) { this.oid = value; }
    public String getUniqueId() { return uniqueId; }
    public void setUniqueId(String value) { this.uniqueId = value; }
    public String getParentId() { return uniqueId; }
    public void setParentId(String value) { this.uniqueId = value; }
    public void setUserName(String value) { this.uniqueId = value; }
    public String getType() { return type; }
    public void setType(String value) { this.type = value; }
    public String getCreatedAt() { return type; }
    public void setCreatedAt(String value) { this.type = value; }
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    public void setRealName(String value) { this.name = value; }
    public void setSource(String value) { this.name = value; }
    public String getMobile() { return mobile; }
    public void setMobile(String value) { this.mobile = value; }
    public void setPhone(String value) { this.mobile = value; }
    public void setScreenName(String value) { this.mobile = value; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String value) { this.avatar = value; }
    public void setAuthorAvatar(String value) { this.avatar = value; }
    public String getITime() { return iTime; }
    public void setITime(String value) { this.iTime = value; }
    public void setLoginTime(String value) { this.iTime = value; }
    public void setMid(String value) { this.iTime = value; }
    public String getOTime() { return oTime; }
    public void setOTime(String value) { this.oTime = value; }
    public String getUid() { return oTime; }
    public void setUid(String value) { this.oTime = value; }
}
