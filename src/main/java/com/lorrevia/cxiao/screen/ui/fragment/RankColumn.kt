package com.lorrevia.cxiao.screen.ui.fragment

import com.lorrevia.cxiao.screen.model.transport.data.CXSGetClassEvaluationResp

internal object RankColumn : com.bin.david.form.c.b.a_2<CXSGetClassEvaluationResp.GroupScore> {
    override fun a(t: CXSGetClassEvaluationResp.GroupScore): String {
        // The rank goes through toString only, with no number formatting.
        return t.rank.toString()
    }
}
