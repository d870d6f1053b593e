/*
 * Holds nine columns, eight strings and one Integer, with several accessor names per field, so a
 * write through any alias replaces what the other aliases return. For instance, setKey, setId and
 * setAccount all store into account, and getKey returns it. A few getters, such as getUserId,
 * getAvatar and getExtra, have no setter of the same name and read a field that was set under
 * another name. Fields start null, and nothing is checked or converted.
 */
package com.lorrevia.cxiao.model.bean;

/**
 * One row of the LoginAccount table in main.db (a login, its token and server configs). One field
 * per column; the other methods are the names its readers and writers use for the same columns.
 */
public class SettingItem extends BaseBean {

    private String account;
    /**
     * Nullable Integer: setAutoLogin takes an int and always stores a value, while setVersion
     * accepts an Integer and can store null, so callers of getAutoLogin must handle null.
     */
    private Integer autoLogin;
    private String uid;
    private String token;
    private String iTime;
    /**
     * Reached through getBs, getDefaultValue and getName and their setters, so setName("n") also
     * changes getDefaultValue().
     */
    private String bs;
    private String fs;
    /**
     * Read by getH5s, getExtra and getType, and written by setH5s and setType.
     */
    private String h5s;
    private String status;

    public String getAccount() { return account; }
    public void setAccount(String value) { this.account = value; }
    public void setId(String value) { this.account = value; }
    public String getKey() { return account; }
    public void setKey(String value) { this.account = value; }
    public Integer getAutoLogin() { return autoLogin; }
    public void setAutoLogin(int value) { this.autoLogin = value; }
    public void setVersion(Integer value) { this.autoLogin = value; }
    public String getUid() { return uid; }
    public void setUid(String value) { this.uid = value; }
    public String getUserId() { return uid; }
    public String getValue() { return uid; }
    public void setValue(String value) { this.uid = value; }
    public String getToken() { return token; }
    public void setToken(String value) { this.token = value; }
    public String getLabel() { return token; }
    public void setLabel(String value) { this.token = value; }
    public String getITime() { return iTime; }
    public void setITime(String value) { this.iTime = value; }
    public String getHint() { return iTime; }
    public void setHint(String value) { this.iTime = value; }
    public String getBs() { return bs; }
    public void setBs(String value) { this.bs = value; }
    public String getDefaultValue() { return bs; }
    public void setDefaultValue(String value) { this.bs = value; }
    public String getName() { return bs; }
    public void setName(String value) { this.bs = value; }
    public String getFs() { return fs; }
    public void setFs(String value) { this.fs = value; }
    public String getAvatar() { return fs; }
    public String getUnit() { return fs; }
    public void setUnit(String value) { this.fs = value; }
    public String getH5s() { return h5s; }
    public void setH5s(String value) { this.h5s = value; }
    public String getExtra() { return h5s; }
    public String getType() { return h5s; }
    public void setType(String value) { this.h5s = value; }
    public String getStatus() { return status; }
    public void setStatus(String value) { this.status = value; }
    public String getDescription() { return status; }
    public void setDescription(String value) { this.status = value; }
}
