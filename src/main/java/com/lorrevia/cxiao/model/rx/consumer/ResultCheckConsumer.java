package com.lorrevia.cxiao.model.rx.consumer;

import com.lorrevia.cxiao.model.entity.BaseResponse;

import io.a.d.f_2;

public class ResultCheckConsumer implements f_2<BaseResponse> {

    /**
     * Any response that is not ok becomes an exception, so the stream fails instead of passing it
     * on.
     */
    @Override
    public void a(BaseResponse baseResponse) throws Exception {
        if (!baseResponse.isOk()) {
            throw new RuntimeException("返回码异常");
        }
    }
}
