/*
 * Formats the rank column cell as the string form of the group's rank value.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import com.lorrevia.cxiao.screen.api.model.ScoreResult

internal object RankColumn : com.bin.david.form.data.format.IFormat<ScoreResult.GroupScore> {
    override fun format(t: ScoreResult.GroupScore): String {
        return t.rank.toString()
    }
}
