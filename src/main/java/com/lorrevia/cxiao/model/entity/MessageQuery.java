/*
 * Request filter for listing messages by one or many group numbers and types, sender and sender
 * type, relation id, set-top time or message id. Among the sent fields, only paginationTime can be
 * read back.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class MessageQuery {
    /**
     * Boxed, so leaving it null lets it drop out of the request, as Gson omits null fields by
     * default.
     */
    private Long paginationTime;
    private String groupNo;
    private String type;
    private String fromUserId;
    private String fromUserType;
    private String relationId;
    private String gmtSetTop;
    private String msgUuid;

    /**
     * The lists sit beside the single groupNo and type, so one query can carry either form.
     */
    private List<String> groupNos;

    private List<String> types;

    /**
     * Transient, so Gson and Java serialization skip both flags; they stay on the client and are
     * never sent with the query.
     */
    private transient boolean isMainList;
    private transient boolean isSearch;

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public Long getPaginationTime() {
        return paginationTime;
    }

    public void setPaginationTime(Long paginationTime) {
        this.paginationTime = paginationTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromUserType(String fromUserType) {
        this.fromUserType = fromUserType;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public boolean isMainList() {
        return isMainList;
    }

    public void setMainList(boolean mainList) {
        isMainList = mainList;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public void setGroupNos(List<String> groupNos) {
        this.groupNos = groupNos;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public void setGmtSetTop(String gmtSetTop) {
        this.gmtSetTop = gmtSetTop;
    }
}
