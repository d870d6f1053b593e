/*
 * Declares one Retrofit GET that checks for an OTA version, exposed as a property getter.
 */
package com.lorrevia.cxiao.screen.api.service

import com.lorrevia.cxiao.model.entity.BaseResponse
import com.lorrevia.cxiao.screen.api.model.VersionResp

import retrofit2.http.GET

interface OtaApi {
    @get:GET("/version/ota/check")
    val isUpdated: io.reactivex.Observable<BaseResponse<VersionResp>>?
}
