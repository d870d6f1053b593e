/*
 * Remark model that reuses Message2.
 */
package com.lorrevia.cxiao.model.entity;

public class RemarkRecord extends Message2 {
    private String uuid;

    /**
     * Code that calls getMsgUuid through a Message2 reference gets this remark's own uuid.
     */
    @Override
    public String getMsgUuid() {
        return uuid;
    }
}
