/*
 * Base consumer that hands the body of a successful BaseResponse, together with the DataStore
 * given at construction, to the subclass's handleResult. Failed responses are dropped without
 * error. Because accept is final, subclasses cannot skip this check.
 */
package com.lorrevia.cxiao.model.rx.consumer;

import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.session.DataStore;

import io.reactivex.functions.Consumer;

public abstract class AbstractResultConsumer<T> implements Consumer<BaseResponse<T>> {

    private DataStore store;
    public AbstractResultConsumer(DataStore store) {
        this.store = store;
    }

    @Override
    public final void accept(BaseResponse<T> baseResponse) throws Exception {
        if (!baseResponse.isOk()) {
            return;
        }
        handleResult(baseResponse.getBody(), store);
    }

    public abstract void handleResult(T results, DataStore store) throws Exception;
}
