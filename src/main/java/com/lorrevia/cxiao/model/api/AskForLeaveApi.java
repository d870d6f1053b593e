package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.MessageResponse;
import com.lorrevia.cxiao.model.entity.MessageStatus;

import io.a.f_2;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AskForLeaveApi {
    /**
     * Reads MessageResponse, the same payload type used by the message endpoints.
     */
    @POST("/askForLeave/modifyApprovalStatus")
    f_2<BaseResponse<MessageResponse>> modifyApprovalStatus(@Body MessageStatus messageStatus);

}
