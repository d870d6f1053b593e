/*
 * Write-only request body for AppraiseApi.modifyClassRemark that names a remark by uuid and
 * carries an isDeleted string.
 */
package com.lorrevia.cxiao.model.entity;

public class RemarkModifyRequest {
    private String uuid;
    private String isDeleted;

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
