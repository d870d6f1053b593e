/*
 * Retrofit interface with one call that posts a MessageStatus to change a leave request's approval
 * status and emits a MessageResponse wrapped in BaseResponse.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.MessageResponse;
import com.lorrevia.cxiao.model.entity.MessageStatus;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AskForLeaveApi {
    @POST("/askForLeave/modifyApprovalStatus")
    Observable<BaseResponse<MessageResponse>> modifyApprovalStatus(@Body MessageStatus messageStatus);

}
