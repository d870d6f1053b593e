package com.lorrevia.cxiao.screen.api.service

import com.lorrevia.cxiao.model.entity.RongCloudTokenResult
import com.lorrevia.cxiao.screen.api.model.AppTypeRequest
import com.lorrevia.cxiao.screen.api.model.CardListResp
import com.lorrevia.cxiao.screen.api.model.CardTeachingRequest
import com.lorrevia.cxiao.screen.api.model.DateRange
import com.lorrevia.cxiao.screen.api.model.EvaluationResp
import com.lorrevia.cxiao.screen.api.model.Md5BaseResp
import com.lorrevia.cxiao.screen.api.model.MessageList
import com.lorrevia.cxiao.screen.api.model.PunchCardCheckingResp
import com.lorrevia.cxiao.screen.api.model.RemarksResp
import com.lorrevia.cxiao.screen.api.model.ScoreResult
import com.lorrevia.cxiao.screen.api.model.ScreenTimeSetup
import com.lorrevia.cxiao.screen.api.model.TimeTableResp
import com.lorrevia.cxiao.screen.api.model.WeatherResp

import f.c.a_2
import f.c.f_2
import f.c.o
import f.c.t

/**
 * Every call wraps its result in Md5BaseResp. Only querySingle declares a non-null payload type,
 * so callers must null-check every other payload. queryHonourRoll accepts a null cycle.
 * saveClassEvaluationRemark takes a DateRange rather than a remark object.
 */
interface ScreenApi {
    @f_2(a = "/screen/query/single")
    fun querySingle() : io.a.f_2<Md5BaseResp<ScreenTimeSetup>?>?

    @o(a = "/screen/save/punchCardCheckingRecord")
    fun savePunchCardRecord(@a_2 request: CardTeachingRequest): io.a.f_2<Md5BaseResp<PunchCardCheckingResp?>?>?

    @o(a = "/screen/class/evaluation/remark")
    fun saveClassEvaluationRemark(@a_2 request: DateRange): io.a.f_2<Md5BaseResp<RemarksResp?>?>?

    @o(a = "/screen/query/card")
    fun queryCard(@a_2 request: AppTypeRequest): io.a.f_2<Md5BaseResp<CardListResp?>?>?

    @o(a = "/screen/honourroll")
    fun queryHonourRoll(@a_2 request: EvaluationResp.EvaluationCycle?): io.a.f_2<Md5BaseResp<EvaluationResp?>?>?

    @f_2(a = "/screen/query/message")
    fun queryMessages(@t(a = "appType") appType: String): io.a.f_2<Md5BaseResp<MessageList?>?>?

    @f_2(a = "/screen/class/evaluation")
    fun queryClassEvaluation(): io.a.f_2<Md5BaseResp<ScoreResult?>?>?

    @f_2(a = "/screen/class/timeTable")
    fun queryTimeTable(): io.a.f_2<Md5BaseResp<TimeTableResp?>?>?

    @f_2(a = "/screen/rongCloudToken/create")
    fun createRongCloudToken(): io.a.f_2<Md5BaseResp<RongCloudTokenResult?>?>?

    @f_2(a = "/screen/query/weather")
    fun queryWeather(): io.a.f_2<Md5BaseResp<WeatherResp?>?>?
}
