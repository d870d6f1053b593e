/*
 * Holds a nullable list of remark records and nothing else.
 */
package com.lorrevia.cxiao.screen.api.model

import com.lorrevia.cxiao.model.entity.RemarkRecord

class RemarksResp {
    val remarks: List<RemarkRecord>? = null
}
