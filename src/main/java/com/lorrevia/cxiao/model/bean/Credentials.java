package com.lorrevia.cxiao.model.bean;

/**
 * The open/close request that attaches or detaches a user database (the /userdb control URI). One
 * field per column; the other methods are the names its readers and writers use for the same
 * columns.
 */
public class Credentials extends BaseBean {

    private String userId;
    private String action;

    public String getUserId() { return userId; }
    public void setUserId(String value) { this.userId = value; }
    public String getUsername() { return userId; }
    public void setUsername(String value) { this.userId = value; }
    public String getAction() { return action; }
    public void setAction(String value) { this.action = value; }
    public String getPassword() { return action; }
    public void setPassword(String value) { this.action = value; }
}
