/*
 * Carries one app release record: main and child version numbers, update type, description,
 * download file id and URL, file size and client type, all as strings. Only url has a setter, so
 * it is the single field code can rewrite after the object is built.
 */
package com.lorrevia.cxiao.model.entity;

public class AppVersion {
    private String mainVersionNo;
    private String childVersionNo;
    private String updateType;
    private String description;
    private String fileId;
    private String url;
    private String fileSize;
    private String clientType;

    public String getMainVersionNo() {
        return mainVersionNo;
    }

    public String getChildVersionNo() {
        return childVersionNo;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getFileId() {
        return fileId;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClientType() {
        return clientType;
    }
}
