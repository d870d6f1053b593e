/*
 * Requests an SMS verification code for a mobile number, which is sent as the mobile query
 * parameter without the session token.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.VerificationResponse;

import retrofit2.http.Query;

public interface VerificationApi {

  @retrofit2.http.Headers({ "no_token:no_token" })
  @retrofit2.http.GET("/verification/sms")
  io.reactivex.Observable<BaseResponse<VerificationResponse>> requestSmsCode(@Query("mobile") String numberE164);

}
