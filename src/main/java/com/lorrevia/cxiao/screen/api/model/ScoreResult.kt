/*
 * Holds score cycles and a show type. Each cycle has totals, a rank and dates, weekly group and
 * item scores, and a monthly interval name and honours. The nested classes are inner, so they need
 * an enclosing ScoreResult.
 */
package com.lorrevia.cxiao.screen.api.model

import com.lorrevia.cxiao.model.entity.AppraiseGroup
import com.lorrevia.cxiao.model.entity.AppraiseItem

class ScoreResult {
    var result: List<ScoreCycle>? = null
    var showType: String? = null

    inner class ScoreCycle {
        val date: String? = null
        val totalScore: String? = null
        val rank: String? = null
        val cycleType: String? = null
        val startDate: String? = null
        val endDate: String? = null

        // 周
        val weekName: String? = null
        val items: List<AppraiseItem>? = null
        val groups: List<GroupScore>? = null

        // 月
        val intervalName: String? = null
        val honors: List<HonorItem>? = null

        @Transient
        var showType: String? = null
    }

    inner class GroupScore : AppraiseGroup() {
        val totalScore: String? = null
        val rank: Int = 0
    }

    inner class HonorItem {
        val icon: String? = null
        val name: String? = null
    }
}
