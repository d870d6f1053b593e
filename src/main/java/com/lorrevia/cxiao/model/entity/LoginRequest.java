/*
 * Write-only login body: account, password and client id are set by the caller and, with no
 * getters, read only by the serializer.
 */
package com.lorrevia.cxiao.model.entity;

public class LoginRequest {
    private String account;
    private String password;
    private String clientId;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
