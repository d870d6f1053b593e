/*
 * Consumer that forwards the body of a successful response to onData. On failure it sets the
 * view's count to -1 instead, which marks the failure on the view rather than showing an empty
 * result.
 */
package com.lorrevia.cxiao.model.rx.consumer;

import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.model.entity.BaseResponse;

public abstract class ViewResultConsumer<T> extends AbstractViewConsumer<BaseResponse<T>> {

    public ViewResultConsumer(ListData view) {
        super(view);
    }

    @Override
    public void accept(BaseResponse<T> baseResponse) throws Exception {
        if (!baseResponse.isOk()) {
            view.setCount(-1);
            return;
        }

        onData(baseResponse.getBody());
    }

    protected abstract void onData(T body);

}
