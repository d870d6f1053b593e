/*
 * Describes one media attachment of a message: file id, url, name, type, size and related ids,
 * with an optional JSON payload.
 */
package com.lorrevia.cxiao.model.entity;

/**
 * 消息多媒体
 */
public class MessageMedia extends BaseEntity{
    private String fromUserId;
    private String fromClientId;
    private String type;
    private String fileId;
    private String url;
    private String name;
    private String msgUuid;
    /**
     * Raw JSON text, kept unparsed.
     */
    private String mediaJson;
    private String description;
    private String relateUuid;
    /**
     * Size travels as a string, not a number.
     */
    private String fileSize;
    private String msgMediaUuid;
    private String uuid;
    private String remark;
    private String remarkUuid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMediaJson() {
        return mediaJson;
    }

    public void setMediaJson(String mediaJson) {
        this.mediaJson = mediaJson;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public String getMediaUuid() {
        // Prefers msgMediaUuid and falls back to uuid; for example msgMediaUuid null and uuid u7
        // gives u7, and both null gives null.
        return msgMediaUuid != null ? msgMediaUuid : uuid;
    }

    public String getRelateUuid() {
        // Same fallback pattern: relateUuid if set, otherwise remarkUuid, otherwise null.
        return relateUuid != null ? relateUuid : remarkUuid;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getRemark() {
        return remark;
    }
}
