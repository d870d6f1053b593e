package com.lorrevia.cxiao.screen.ui.fragment

import com.lorrevia.cxiao.screen.model.transport.data.CXSGetClassEvaluationResp
import com.lorrevia.cxiao.screen.device2.TextFormatUtils

internal object TotalScoreColumn : com.bin.david.form.c.b.a_2<CXSGetClassEvaluationResp.GroupScore> {
    override fun a(t: CXSGetClassEvaluationResp.GroupScore): String? {
        // This uses the same formatter as the per-item score cells, so totals read alike.
        return TextFormatUtils.formatNumberString(t.totalScore)
    }
}
