/*
 * Write-only password-reset body holding mobile, new password and verification code; with setters
 * only, its fields are read solely when the object is serialized.
 */
package com.lorrevia.cxiao.model.entity;

/**
 * 密码重置的对象
 */
public class PasswordReset {
    /**
     * 账户
     */
    private String mobile;
    /**
     * 密码
     */
    private String password;
    /**
     * 验证码
     */
    private String code;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
