/*
 * Holds thirteen string columns and one Integer, each reachable under its own name and under
 * aliases that read or write the same field, so storing through one alias replaces what the others
 * return. Several aliases exist only as setters, such as setCreatedAt, setId, setAuthorId and
 * setNote, so their values read back only through the field's own getter. getRst and getVoteCount
 * return the Integer rst unchanged, and getTotalVotes returns 0 when it is unset.
 */
package com.lorrevia.cxiao.model.bean;

/**
 * One row of the PM table (a push message). One field per column; the other methods are the names
 * its readers and writers use for the same columns.
 */
public class VoteInfo extends BaseBean {

    private String oid;
    private String otp;
    private String group;
    /**
     * Written by setTp and setOptionD, and read only by getTp.
     */
    private String tp;
    /**
     * setCreatorName writes here and getCreatorName reads it, alongside getCreateTime.
     */
    private String createTime;
    /**
     * getEndTime and setEndTime share this field with the modify time.
     */
    private String modifyTime;
    /**
     * setRst(int) always stores a value, while setVoteCount(Integer) may store null; after
     * setVoteCount(null), getTotalVotes returns 0 and getVoteCount returns null.
     */
    private Integer rst;
    private String groupLogo;
    private String groupName;
    /**
     * The four option names are spread across fields: OptionA is logo, OptionB is content, OptionC
     * is body and OptionD is tp (setter only), so setOptionB also changes getContent().
     */
    private String logo;
    private String title;
    private String content;
    private String groupUserInfo;
    private String body;

    public String getOid() { return oid; }
    public void setOid(String value) { this.oid = value; }
    public void setCreatedAt(String value) { this.oid = value; }
    public String getOtp() { return otp; }
    public void setOtp(String value) { this.otp = value; }
    public void setId(String value) { this.otp = value; }
    public String getGroup() { return group; }
    public void setGroup(String value) { this.group = value; }
    public void setAuthorId(String value) { this.group = value; }
    public String getTp() { return tp; }
    public void setTp(String value) { this.tp = value; }
    public void setOptionD(String value) { this.tp = value; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String value) { this.createTime = value; }
    public String getCreatorName() { return createTime; }
    public void setCreatorName(String value) { this.createTime = value; }
    public String getModifyTime() { return modifyTime; }
    public void setModifyTime(String value) { this.modifyTime = value; }
    public String getEndTime() { return modifyTime; }
    public void setEndTime(String value) { this.modifyTime = value; }
    public Integer getRst() { return rst; }
    public void setRst(int value) { this.rst = value; }
    public int getTotalVotes() { return rst == null ? 0 : rst; }
    public Integer getVoteCount() { return rst; }
    public void setVoteCount(Integer value) { this.rst = value; }
    public String getGroupLogo() { return groupLogo; }
    public void setGroupLogo(String value) { this.groupLogo = value; }
    public String getStatus() { return groupLogo; }
    public void setStatus(String value) { this.groupLogo = value; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String value) { this.groupName = value; }
    public String getUpdatedAt() { return groupName; }
    public void setUpdatedAt(String value) { this.groupName = value; }
    public String getLogo() { return logo; }
    public void setLogo(String value) { this.logo = value; }
    public String getOptionA() { return logo; }
    public void setOptionA(String value) { this.logo = value; }
    public String getTitle() { return title; }
    public void setTitle(String value) { this.title = value; }
    public String getContent() { return content; }
    public void setContent(String value) { this.content = value; }
    public String getOptionB() { return content; }
    public void setOptionB(String value) { this.content = value; }
    public String getGroupUserInfo() { return groupUserInfo; }
    public void setGroupUserInfo(String value) { this.groupUserInfo = value; }
    public void setNote(String value) { this.groupUserInfo = value; }
    public String getBody() { return body; }
    public void setBody(String value) { this.body = value; }
    public String getOptionC() { return body; }
    public void setOptionC(String value) { this.body = value; }
}
