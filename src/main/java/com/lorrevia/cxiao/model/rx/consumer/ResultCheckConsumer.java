/*
 * Turns a failed BaseResponse into a RuntimeException so the stream ends with an error; successful
 * responses pass with no effect.
 */
package com.lorrevia.cxiao.model.rx.consumer;

import com.lorrevia.cxiao.model.entity.BaseResponse;

import io.reactivex.functions.Consumer;

public class ResultCheckConsumer implements Consumer<BaseResponse> {

    @Override
    public void accept(BaseResponse baseResponse) throws Exception {
        if (!baseResponse.isOk()) {
            throw new RuntimeException("返回码异常");
        }
    }
}
