/*
 * Holds one Groups row in twenty-one fields: twenty Strings and the Integer mc. Each field has its
 * column-named accessors, plus alias getters and setters that share the same storage. A write
 * under any name replaces what every other name for that field returns; for example, setProvince
 * with a value makes getGroupNo and getCode both return it. getId, setId, getName and setName
 * override the BaseBean pair, so the id is held in otp and the name in the name field, not in
 * BaseBean's transient copies.
 */
package com.lorrevia.cxiao.model.bean;

/**
 * One row of the Groups table (a school, class or group of the user). One field per column; the
 * other methods are the names its readers and writers use for the same columns.
 */
public class AccountInfo extends BaseBean {

    private String oid;
    private String otp;
    private String groupNo;
    private String sid;
    private String pid;
    private String cpId;
    private String grId;
    private String type;
    private String createTime;
    private String modifyTime;
    private String name;
    private String logo;
    private String py;
    private String mtt;
    private String hal;
    private String desc;
    private String grName;
    private String cpName;
    /**
     * Boxed, so a row whose mc was never set reads back as null. setMc takes an int and autoboxes
     * it, so it can never store null; setAge takes an Integer and can.
     */
    private Integer mc;
    private String sT;
    private String sTn;

    public String getOid() { return oid; }
    public void setOid(String value) { this.oid = value; }
    /**
     * Writes oid, which getOid and getUserId both return.
     */
    public void setToken(String value) { this.oid = value; }
    public String getUserId() { return oid; }
    public String getOtp() { return otp; }
    public void setOtp(String value) { this.otp = value; }
    /**
     * Overrides BaseBean.getId to return otp, so setId and setOtp overwrite each other.
     */
    public String getId() { return otp; }
    public void setId(String value) { this.otp = value; }
    public String getGroupNo() { return groupNo; }
    public void setGroupNo(String value) { this.groupNo = value; }
    public String getCode() { return groupNo; }
    /**
     * Writes groupNo, the field getGroupNo and getCode read.
     */
    public void setProvince(String value) { this.groupNo = value; }
    public String getSid() { return sid; }
    public void setSid(String value) { this.sid = value; }
    public String getEmail() { return sid; }
    public void setEmail(String value) { this.sid = value; }
    public String getPid() { return pid; }
    public void setPid(String value) { this.pid = value; }
    public String getParentId() { return pid; }
    /**
     * Writes pid, the same field getPid and getParentId read.
     */
    public void setRegion(String value) { this.pid = value; }
    public String getCpId() { return cpId; }
    public void setCpId(String value) { this.cpId = value; }
    public String getMobile() { return cpId; }
    /**
     * Writes cpId, which getCpId and getMobile return.
     */
    public void setPhone(String value) { this.cpId = value; }
    public String getGrId() { return grId; }
    public void setGrId(String value) { this.grId = value; }
    /**
     * Writes grId, which getGrId and getShortName return.
     */
    public void setAvatar(String value) { this.grId = value; }
    public String getShortName() { return grId; }
    public String getType() { return type; }
    public void setType(String value) { this.type = value; }
    /**
     * getScreenName and setScreenName read and write type, so they and getType and setType replace
     * each other's value.
     */
    public String getScreenName() { return type; }
    public void setScreenName(String value) { this.type = value; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String value) { this.createTime = value; }
    public String getModifyTime() { return modifyTime; }
    public void setModifyTime(String value) { this.modifyTime = value; }
    /**
     * Writes modifyTime, which getModifyTime and getUpdateTime both return.
     */
    public void setSignature(String value) { this.modifyTime = value; }
    public String getUpdateTime() { return modifyTime; }
    /**
     * Overrides BaseBean.getName so the name is held in a field of this class. getLocation and
     * setLocation reach the same field.
     */
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    public String getLocation() { return name; }
    public void setLocation(String value) { this.name = value; }
    public String getLogo() { return logo; }
    public void setLogo(String value) { this.logo = value; }
    public String getGender() { return logo; }
    public void setGender(String value) { this.logo = value; }
    public String getPy() { return py; }
    public void setPy(String value) { this.py = value; }
    /**
     * Writes py, which getPy and getInitial return.
     */
    public void setBio(String value) { this.py = value; }
    public String getInitial() { return py; }
    public String getMtt() { return mtt; }
    public void setMtt(String value) { this.mtt = value; }
    public String getBirthday() { return mtt; }
    public void setBirthday(String value) { this.mtt = value; }
    /**
     * getBirthday and getSchoolId both return mtt, whichever of setMtt or setBirthday wrote last.
     */
    public String getSchoolId() { return mtt; }
    public String getHal() { return hal; }
    public void setHal(String value) { this.hal = value; }
    public String getAddress() { return hal; }
    /**
     * Writes hal, the field getHal and getAddress return.
     */
    public void setCoverUrl(String value) { this.hal = value; }
    public String getDesc() { return desc; }
    public void setDesc(String value) { this.desc = value; }
    public String getCountry() { return desc; }
    public void setCountry(String value) { this.desc = value; }
    public String getGrName() { return grName; }
    public void setGrName(String value) { this.grName = value; }
    public String getWebsite() { return grName; }
    public void setWebsite(String value) { this.grName = value; }
    public String getCpName() { return cpName; }
    public void setCpName(String value) { this.cpName = value; }
    public String getLastLogin() { return cpName; }
    public void setLastLogin(String value) { this.cpName = value; }
    /**
     * getLastLogin and getRemark both return cpName, as last written by setCpName or setLastLogin.
     */
    public String getRemark() { return cpName; }
    public Integer getMc() { return mc; }
    public void setMc(int value) { this.mc = value; }
    public void setAge(Integer value) { this.mc = value; }
    /**
     * Returns the same Integer as getMc, so it stays null until setMc or setAge runs.
     */
    public Integer getStatus() { return mc; }
    public String getST() { return sT; }
    public void setST(String value) { this.sT = value; }
    public String getOperator() { return sT; }
    /**
     * Writes sT, which getST and getOperator return.
     */
    public void setTimezone(String value) { this.sT = value; }
    public String getSTn() { return sTn; }
    public void setSTn(String value) { this.sTn = value; }
    public String getAvatarLarge() { return sTn; }
    public void setAvatarLarge(String value) { this.sTn = value; }
    /**
     * Returns sTn, as do getSTn and getAvatarLarge; setSTn and setAvatarLarge both write it.
     */
    public String getJson() { return sTn; }
}
