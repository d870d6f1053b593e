/*
 * Write-only request body for MessageApi.modifyAgree that names a message by msgUuid and carries
 * an isDeleted string.
 */
package com.lorrevia.cxiao.model.entity;

public class AgreeModifyRequest {
    private String msgUuid;
    private String isDeleted;

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }
}
