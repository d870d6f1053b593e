package com.lorrevia.cxiao.screen.api.service

import com.lorrevia.cxiao.model.entity.BaseResponse
import com.lorrevia.cxiao.screen.api.model.VersionResp

import f.c.f_2

interface OtaApi {
    /**
     * Declared as a property, so the annotation targets its getter. Its result uses BaseResponse,
     * not Md5BaseResp.
     */
    @get:f_2(a = "/version/ota/check")
    val isUpdated: io.a.f_2<BaseResponse<VersionResp?>?>?
}
