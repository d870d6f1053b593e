/*
 * Formats the total score column cell by passing the group's totalScore to
 * TextFormatUtils.formatNumberString and returning its result.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import com.lorrevia.cxiao.screen.api.model.ScoreResult
import com.lorrevia.cxiao.screen.device2.TextFormatUtils

internal object TotalScoreColumn : com.bin.david.form.data.format.IFormat<ScoreResult.GroupScore> {
    override fun format(t: ScoreResult.GroupScore): String? {
        return TextFormatUtils.formatNumberString(t.totalScore)
    }
}
