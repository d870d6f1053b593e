/*
 * Builds a network-only detail resource: the remote source sends the given code to the
 * verification API's requestSmsCode on the background scheduler, and ErrorCheckConsumer sees each
 * response before subscribers do.
 */
package com.lorrevia.cxiao.model;

import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.VerificationResponse;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;

import io.reactivex.Observable;

public class DetailRepository extends BaseRepository {


    /**
     * The anonymous resource captures code, so every remote source built from this resource sends
     * the same value.
     */
    public NetworkBoundResource<BaseResponse<VerificationResponse>> getDetail(final String code) {
        return new NetworkBoundResource<BaseResponse<VerificationResponse>>() {


            @Override
            protected Observable<BaseResponse<VerificationResponse>> createRemoteSource() {
                return serviceProvider.getVerificationApi().requestSmsCode(code)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer());
            }
        };
    }

}
