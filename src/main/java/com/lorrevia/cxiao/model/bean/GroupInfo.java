/*
 * Holds one GroupARs row in eight fields: six Strings and the Integers sort and act. Each field
 * has its column-named accessors, plus alias methods sharing the same field, so a write under any
 * name changes what every other name returns. getId, setId, getName and setName override the
 * BaseBean pair, using otp and modifyTime.
 */
package com.lorrevia.cxiao.model.bean;

/**
 * One row of the GroupARs table (an app enabled for a group, with its order). One field per
 * column; the other methods are the names its readers and writers use for the same columns.
 */
public class GroupInfo extends BaseBean {

    private String oid;
    private String groupNo;
    private String otp;
    /**
     * Boxed, so an unset sort reads back as null. setSort takes an int and cannot store null;
     * setMemberCount takes an Integer and can.
     */
    private Integer sort;
    /**
     * Same as sort: setAct takes an int, while setPostCount can store null.
     */
    private Integer act;
    private String type;
    private String createTime;
    private String modifyTime;

    public String getOid() { return oid; }
    public void setOid(String value) { this.oid = value; }
    public void setUrl(String value) { this.oid = value; }
    /**
     * Returns oid, the field setOid and setUrl write.
     */
    public String getUserId() { return oid; }
    public String getGroupNo() { return groupNo; }
    public void setGroupNo(String value) { this.groupNo = value; }
    public void setCoverUrl(String value) { this.groupNo = value; }
    /**
     * Returns groupNo, the field setGroupNo and setCoverUrl write.
     */
    public String getRemark() { return groupNo; }
    public String getOtp() { return otp; }
    public void setOtp(String value) { this.otp = value; }
    /**
     * Overrides BaseBean.getId to return otp, so setId and setOtp overwrite each other.
     */
    public String getId() { return otp; }
    public void setId(String value) { this.otp = value; }
    public Integer getSort() { return sort; }
    public void setSort(int value) { this.sort = value; }
    public void setMemberCount(Integer value) { this.sort = value; }
    public Integer getAct() { return act; }
    public void setAct(int value) { this.act = value; }
    public void setPostCount(Integer value) { this.act = value; }
    public String getType() { return type; }
    public void setType(String value) { this.type = value; }
    public String getAvatar() { return type; }
    /**
     * getAvatar and getGroupId both return type, as last written by setType or setAvatar.
     */
    public String getGroupId() { return type; }
    public void setAvatar(String value) { this.type = value; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String value) { this.createTime = value; }
    /**
     * Writes createTime, the field getCreateTime returns.
     */
    public void setDescription(String value) { this.createTime = value; }
    public String getModifyTime() { return modifyTime; }
    public void setModifyTime(String value) { this.modifyTime = value; }
    /**
     * Overrides BaseBean.getName to read modifyTime, so setName changes getModifyTime and
     * setModifyTime changes the name.
     */
    public String getName() { return modifyTime; }
    public void setName(String value) { this.modifyTime = value; }
}
