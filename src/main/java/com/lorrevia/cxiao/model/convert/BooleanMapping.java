package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.model.entity.BaseResponse;

import io.a.d.g;

public final class BooleanMapping {


    /**
     * 转换成boolean类型的映射器
     */
    public static class ResultSuccessMapper implements g<BaseResponse, Boolean> {

        /**
         * Only the ok flag is kept; the body is dropped.
         */
        @Override
        public Boolean a(BaseResponse baseResponse) throws Exception {
            return baseResponse.isOk();
        }

    }


}
