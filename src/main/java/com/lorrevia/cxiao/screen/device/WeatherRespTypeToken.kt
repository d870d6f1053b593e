package com.lorrevia.cxiao.screen.device

import com.google.gson.reflect.TypeToken
import com.lorrevia.cxiao.model.entity.BaseResponse
import com.lorrevia.cxiao.screen.api.model.WeatherResp

/**
 * Captures BaseResponse<WeatherResp> so Gson keeps the generic type despite erasure.
 */
class WeatherRespTypeToken : TypeToken<BaseResponse<WeatherResp>>()
