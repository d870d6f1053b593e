/*
 * Reduces a BaseResponse of ScreenTimeSetup to one identifier string: the screen's groupNo, else
 * its group's groupNo, else its school's schoolId.
 */
package com.lorrevia.cxiao.screen.device

import com.lorrevia.cxiao.model.entity.BaseResponse
import com.lorrevia.cxiao.screen.api.model.ScreenTimeSetup
import io.reactivex.functions.Function

/**
 * 依次取 groupNo、group 的 groupNo、school 的 schoolId 中第一个非空值，都没有则返回空串
 */
object ErrorMessageExtractor : Function<BaseResponse<ScreenTimeSetup>, String> {

    override fun apply(baseResp: BaseResponse<ScreenTimeSetup>): String {

        // A null body or screen skips the whole block. Whitespace-only values count as missing
        // because isNullOrBlank is used, so "  " falls through to the next source.
        baseResp.body?.screen?.run {
            val screenGroupNo = groupNo
            if (!screenGroupNo.isNullOrBlank()) return screenGroupNo

            val groupGroupNo = group?.groupNo
            if (!groupGroupNo.isNullOrBlank()) return groupGroupNo

            val schoolId = school?.schoolId
            if (!schoolId.isNullOrBlank()) return schoolId
        }

        return ""
    }
}
