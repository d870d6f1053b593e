/*
 * Declares the Retrofit endpoints the screen uses to read its time setup, cards, messages, class
 * evaluation, honour roll, timetable and weather, and to post punch-card records and evaluation
 * remarks. Each method returns an RxJava 2 Observable, and Retrofit's RxJava adapter makes the
 * HTTP call only when that Observable is subscribed. The GET endpoints take no body. The POST
 * endpoints serialize their single @Body argument with whatever converter the Retrofit instance
 * was built with. The paths start with a slash, so Retrofit resolves them against the host of the
 * base URL and drops any path that base URL carries.
 */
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

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every call wraps its result in Md5BaseResp. Only querySingle and createRongCloudToken declare a non-null payload type,
 * so callers must null-check every other payload. queryHonourRoll accepts a null cycle.
 * saveClassEvaluationRemark takes a DateRange rather than a remark object.
 */
interface ScreenApi {
    @GET("/screen/query/single")
    fun querySingle() : io.reactivex.Observable<Md5BaseResp<ScreenTimeSetup>?>?

    @POST("/screen/save/punchCardCheckingRecord")
    fun savePunchCardRecord(@Body request: CardTeachingRequest): io.reactivex.Observable<Md5BaseResp<PunchCardCheckingResp?>?>?

    @POST("/screen/class/evaluation/remark")
    fun saveClassEvaluationRemark(@Body request: DateRange): io.reactivex.Observable<Md5BaseResp<RemarksResp?>?>?

    @POST("/screen/query/card")
    fun queryCard(@Body request: AppTypeRequest): io.reactivex.Observable<Md5BaseResp<CardListResp?>?>?

    @POST("/screen/honourroll")
    fun queryHonourRoll(@Body request: EvaluationResp.EvaluationCycle?): io.reactivex.Observable<Md5BaseResp<EvaluationResp?>?>?

    @GET("/screen/query/message")
    fun queryMessages(@Query("appType") appType: String): io.reactivex.Observable<Md5BaseResp<MessageList?>?>?

    @GET("/screen/class/evaluation")
    fun queryClassEvaluation(): io.reactivex.Observable<Md5BaseResp<ScoreResult?>?>?

    @GET("/screen/class/timeTable")
    fun queryTimeTable(): io.reactivex.Observable<Md5BaseResp<TimeTableResp?>?>?

    @GET("/screen/rongCloudToken/create")
    fun createRongCloudToken(): io.reactivex.Observable<Md5BaseResp<RongCloudTokenResult>>?

    @GET("/screen/query/weather")
    fun queryWeather(): io.reactivex.Observable<Md5BaseResp<WeatherResp?>?>?
}
