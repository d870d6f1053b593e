/*
 * Retrofit interface with one call that posts a MessageSender to the push token endpoint and emits
 * the created token as a RongCloudTokenResult inside BaseResponse.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.MessageSender;
import com.lorrevia.cxiao.model.entity.RongCloudTokenResult;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PushApi {
    @POST("/push/rongCloudToken/create")
    Observable<BaseResponse<RongCloudTokenResult>> createRongCloudToken(@Body MessageSender sender);

}
