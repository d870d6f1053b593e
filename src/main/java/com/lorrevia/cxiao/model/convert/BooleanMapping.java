/*
 * Reduces any BaseResponse to its success flag, so a stream can continue with a plain Boolean.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.model.entity.BaseResponse;

import io.reactivex.functions.Function;

public final class BooleanMapping {


    /**
     * 转换成boolean类型的映射器
     */
    public static class ResultSuccessMapper implements Function<BaseResponse, Boolean> {

        /**
         * The body is ignored; only isOk decides the result.
         */
        @Override
        public Boolean apply(BaseResponse baseResponse) throws Exception {
            return baseResponse.isOk();
        }

    }


}
