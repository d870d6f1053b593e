/*
 * Extends BaseResponse with a private MD5 string that can be set through setBaseRespMd5 but not
 * read here.
 */
package com.lorrevia.cxiao.screen.api.model

import com.lorrevia.cxiao.model.entity.BaseResponse

class Md5BaseResp<T> : BaseResponse<T>() {
    @Suppress("unused")
    private var _cxs_base_resp_md5: String? = null

    fun setBaseRespMd5(md5: String?) {
        _cxs_base_resp_md5 = md5
    }
}
