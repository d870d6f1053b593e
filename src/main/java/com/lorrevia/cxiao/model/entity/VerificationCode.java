/*
 * Holds a single verification code string, read through getCode.
 */
package com.lorrevia.cxiao.model.entity;

public class VerificationCode {
    private String code;

    public String getCode() {
        return code;
    }
}
