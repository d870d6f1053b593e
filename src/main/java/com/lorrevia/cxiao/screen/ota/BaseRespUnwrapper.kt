/*
 * RxJava Function that maps a BaseResponse to its body, dropping everything else.
 */
package com.lorrevia.cxiao.screen.ota

import com.lorrevia.cxiao.model.entity.BaseResponse
import io.reactivex.functions.Function

class BaseRespUnwrapper<T> : Function<BaseResponse<T>, T> {
    override fun apply(t: BaseResponse<T>): T {
        return t.body
    }
}
