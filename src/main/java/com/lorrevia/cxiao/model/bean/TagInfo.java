/*
 * Holds eight string columns, each exposed under more than one name. Every getter or setter only
 * reads or writes one field, so aliases of the same field always agree. Several names appear on
 * one side only: for example, setName writes oid but getUserId reads it, so a value must be read
 * back through a getter of the field it was stored in. No parsing or checks are done, and unset
 * fields are null.
 */
package com.lorrevia.cxiao.model.bean;

/**
 * One row of the MTime table (a time value attached to a feed). One field per column; the other
 * methods are the names its readers and writers use for the same columns.
 */
public class TagInfo extends BaseBean {

    private String oid;
    private String otp;
    /**
     * setCount stores its text here, so a count set that way reads back through getCreateTime.
     */
    private String createTime;
    private String type;
    private String rlId;
    private String fid;
    /**
     * Written by setVal and setDescription and read by getVal and getTimeValue, so
     * setDescription("5") makes getTimeValue() return "5".
     */
    private String val;
    private String modifyTime;

    public String getOid() { return oid; }
    public void setOid(String value) { this.oid = value; }
    public void setName(String value) { this.oid = value; }
    public String getUserId() { return oid; }
    public String getOtp() { return otp; }
    public void setOtp(String value) { this.otp = value; }
    public String getId() { return otp; }
    public void setId(String value) { this.otp = value; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String value) { this.createTime = value; }
    public void setCount(String value) { this.createTime = value; }
    public String getType() { return type; }
    public void setType(String value) { this.type = value; }
    public void setColor(String value) { this.type = value; }
    public String getRlId() { return rlId; }
    public void setRlId(String value) { this.rlId = value; }
    public String getGroupId() { return rlId; }
    public void setSlug(String value) { this.rlId = value; }
    public String getFid() { return fid; }
    public void setFid(String value) { this.fid = value; }
    public String getIcon() { return fid; }
    public void setIcon(String value) { this.fid = value; }
    public String getKey() { return fid; }
    public String getVal() { return val; }
    public void setVal(String value) { this.val = value; }
    public void setDescription(String value) { this.val = value; }
    public String getTimeValue() { return val; }
    public String getModifyTime() { return modifyTime; }
    public void setModifyTime(String value) { this.modifyTime = value; }
    public String getUpdateTime() { return modifyTime; }
    public void setUrl(String value) { this.modifyTime = value; }
}
