/*
 * Wraps one VerificationCode in the field verification.
 */
package com.lorrevia.cxiao.model.entity;

public class VerificationResponse {
    private VerificationCode verification;

    public VerificationCode getVerification() {
        return verification;
    }
}
