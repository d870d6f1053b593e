/*
 * Builds a network-only resource for config data: getConfig returns a NetworkBoundResource whose
 * remote source calls the user API's activateUser on the background scheduler and passes each
 * response through ErrorCheckConsumer.
 */
package com.lorrevia.cxiao.model;

import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;

import io.reactivex.Observable;

public class ConfigRepository extends BaseRepository {



    public NetworkBoundResource<BaseResponse> getConfig() {
        return new NetworkBoundResource<BaseResponse>() {

            @Override
            protected Observable<BaseResponse> createRemoteSource() {
                // Each call to createRemoteSource builds a new Observable by calling activateUser
                // again.
                return serviceProvider.getUserApi2().activateUser()
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer());
            }

        };
    }


}
