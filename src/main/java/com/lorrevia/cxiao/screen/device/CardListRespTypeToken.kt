/*
 * Captures BaseResponse<CardListResp> as a Gson TypeToken so its generic type survives erasure.
 */
package com.lorrevia.cxiao.screen.device

import com.google.gson.reflect.TypeToken
import com.lorrevia.cxiao.model.entity.BaseResponse
import com.lorrevia.cxiao.screen.api.model.CardListResp

class CardListRespTypeToken : TypeToken<BaseResponse<CardListResp>>()
