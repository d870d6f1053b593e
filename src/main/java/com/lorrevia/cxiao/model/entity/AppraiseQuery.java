/*
 * Request body for AppraiseApi.queryClassRemark that selects remarks by groupNo and a date string,
 * plus a Long timestamp; only the timestamp has a getter.
 */
package com.lorrevia.cxiao.model.entity;

public class AppraiseQuery {
    private String groupNo;
    private String date;
    private Long timestamp;

    public void setDate(String date) {
        this.date = date;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
