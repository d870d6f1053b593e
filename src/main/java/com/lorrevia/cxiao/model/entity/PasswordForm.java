/*
 * Form for a password change holding the old password, the new password and its confirmation.
 * There are no getters, and nothing here compares the new and confirm values.
 */
package com.lorrevia.cxiao.model.entity;

public class PasswordForm {
    private String oldPwd;
    private String newPwd;
    private String confirmPwd;

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public void setConfirmPwd(String confirmPwd) {
        this.confirmPwd = confirmPwd;
    }
}
