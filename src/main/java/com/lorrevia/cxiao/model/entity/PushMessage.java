/*
 * Push notification entity parsed from JSON: ids, title, content, type, a raw JSON body, grouping
 * info, the sending GroupUser and logos. It also has int messageId and messageFlag, which callers
 * can set.
 */
package com.lorrevia.cxiao.model.entity;

import com.google.gson.JsonElement;
import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.GsonHolder;

public class PushMessage extends BaseEntity {
    private String pushUuid;
    private String title;
    private String content;
    private String type;
    /**
     * Kept as a raw JsonElement, so this class does not fix the body's shape and readers parse it
     * themselves.
     */
    private JsonElement body;
    private String groupBy;
    /**
     * Primitive int, so it is 0 when the JSON omits it and can be set later through
     * setMessageFlag.
     */
    private int messageFlag;
    private int messageId;
    private GroupUser fromGroupUser;        // 发送方
    private String groupByName;
    private String groupByLogo;
    private String logo;

    /**
     * Parses with the Gson from GsonHolder. On any exception it logs under the tag PushMsgData and
     * returns null instead of throwing, so callers must null-check.
     */
    public static PushMessage parse(String jsonStr) {
        PushMessage data = null;
        try {
            data = GsonHolder.getGson().fromJson(jsonStr, PushMessage.class);
        } catch (Exception e) {
            AppLogger.logger().logError("PushMsgData", "fromJson error", e);
        }
        return data;
    }

    public String getPushUuid() {
        return pushUuid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public JsonElement getBody() {
        return body;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageFlag() {
        return messageFlag;
    }

    public void setMessageFlag(int messageFlag) {
        this.messageFlag = messageFlag;
    }

    public GroupUser getFromGroupUser() {
        return fromGroupUser;
    }
}
