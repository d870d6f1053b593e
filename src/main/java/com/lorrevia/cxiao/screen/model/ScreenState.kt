/*
 * Holds screen data for one app type: an evaluation, a score result, a timetable, recent
 * attendances, a video message list, two card lists and a weather response. Every field starts
 * null.
 */
package com.lorrevia.cxiao.screen.model

import com.lorrevia.cxiao.screen.api.model.CardListResp
import com.lorrevia.cxiao.screen.api.model.EvaluationResp
import com.lorrevia.cxiao.screen.api.model.RecentAttendances
import com.lorrevia.cxiao.screen.api.model.ScoreResult
import com.lorrevia.cxiao.screen.api.model.TimeTableResp
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.api.model.WeatherResp

class ScreenState(val appType: String) {
    var footer: EvaluationResp? = null
    var header: ScoreResult? = null
    var banner: TimeTableResp? = null
    var toolbar: RecentAttendances? = null

    var pages: List<VideoMessage>? = null

    var primaryItem: CardListResp? = null
    var secondaryItem: CardListResp? = null

    var emptyState: WeatherResp? = null
}
