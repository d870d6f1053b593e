/*
 * Holds one App row in ten String fields. Each field has its column-named getter and setter, plus
 * alias methods sharing the same field, so a write under any name changes what every other name
 * for that field returns. getId, setId, getName and setName override the BaseBean pair, so the id
 * is stored in otp and the name in the name field.
 */
package com.lorrevia.cxiao.model.bean;

/**
 * One row of the App table (an app the user may open). One field per column; the other methods are
 * the names its readers and writers use for the same columns.
 */
public class PostItem extends BaseBean {

    private String oid;
    private String otp;
    private String type;
    private String name;
    private String ia;
    private String ic;
    private String json;
    private String cid;
    private String createTime;
    private String modifyTime;

    public String getOid() { return oid; }
    public void setOid(String value) { this.oid = value; }
    public void setText(String value) { this.oid = value; }
    /**
     * Returns oid, the field setOid and setText write.
     */
    public String getUserId() { return oid; }
    public String getOtp() { return otp; }
    public void setOtp(String value) { this.otp = value; }
    /**
     * Overrides BaseBean.getId to return otp, so setId and setOtp overwrite each other.
     */
    public String getId() { return otp; }
    public void setId(String value) { this.otp = value; }
    public String getType() { return type; }
    public void setType(String value) { this.type = value; }
    /**
     * getCreatedAt and setCreatedAt use type, not createTime.
     */
    public String getCreatedAt() { return type; }
    public void setCreatedAt(String value) { this.type = value; }
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    /**
     * getAvatar and setAvatar share the name field, so setting an avatar replaces what getName
     * returns.
     */
    public String getAvatar() { return name; }
    public void setAvatar(String value) { this.name = value; }
    public String getIa() { return ia; }
    public void setIa(String value) { this.ia = value; }
    public String getSource() { return ia; }
    public void setSource(String value) { this.ia = value; }
    /**
     * getSource, setSource and getStatus all use ia.
     */
    public String getStatus() { return ia; }
    public String getIc() { return ic; }
    public void setIc(String value) { this.ic = value; }
    public String getRemark() { return ic; }
    /**
     * Writes ic, which getIc and getRemark return.
     */
    public void setThumbnail(String value) { this.ic = value; }
    public String getJson() { return json; }
    public void setJson(String value) { this.json = value; }
    /**
     * Writes json, the field getJson returns.
     */
    public void setTitle(String value) { this.json = value; }
    public String getCid() { return cid; }
    public void setCid(String value) { this.cid = value; }
    public void setExtra(String value) { this.cid = value; }
    /**
     * Returns cid, the field setCid and setExtra write.
     */
    public String getOwnerId() { return cid; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String value) { this.createTime = value; }
    /**
     * Writes createTime, so getCreateTime returns a URL set here.
     */
    public void setUrl(String value) { this.createTime = value; }
    public String getModifyTime() { return modifyTime; }
    public void setModifyTime(String value) { this.modifyTime = value; }
    public String getUpdateTime() { return modifyTime; }
}
