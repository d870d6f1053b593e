/*
 * Response payload for the AppraiseApi remark calls; only the remarks list has a getter.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class RemarkList {
    private RemarkRecord remark;
    private List<RemarkRecord> remarks;

    public List<RemarkRecord> getRemarks() {
        return remarks;
    }
}
