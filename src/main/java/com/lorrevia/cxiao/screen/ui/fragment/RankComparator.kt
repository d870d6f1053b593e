/*
 * Orders group scores by ascending rank for sorting, and a null element makes compare throw.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import com.lorrevia.cxiao.screen.api.model.ScoreResult

internal object RankComparator: Comparator<ScoreResult.GroupScore> {
    override fun compare(o1: ScoreResult.GroupScore?, o2: ScoreResult.GroupScore?): Int {
        return compareRank(o1!!,o2!!)
    }

    private fun compareRank(b1: ScoreResult.GroupScore, b2: ScoreResult.GroupScore)
        = b1.rank.compareTo(b2.rank)
}
