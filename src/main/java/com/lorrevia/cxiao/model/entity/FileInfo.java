/*
 * Describes a stored file by its uuid and remark; size has no getter.
 */
package com.lorrevia.cxiao.model.entity;

public class FileInfo {
    private String fileUuid;
    private String remark;
    private long size;

    public String getFileUuid() {
        return fileUuid;
    }

    public String getRemark() {
        return remark;
    }
}
