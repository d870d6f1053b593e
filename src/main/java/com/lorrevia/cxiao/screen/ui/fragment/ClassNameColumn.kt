package com.lorrevia.cxiao.screen.ui.fragment

import com.lorrevia.cxiao.screen.model.transport.data.CXSGetClassEvaluationResp

internal object ClassNameColumn : com.bin.david.form.c.b.a_2<CXSGetClassEvaluationResp.GroupScore> {
    override fun a(t: CXSGetClassEvaluationResp.GroupScore): String? {
        // A missing name shows as an empty cell rather than null.
        return t.name ?: ""
    }
}
