package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.VerificationResponse;

import f.c.t;

public interface VerificationApi {

  /**
   * The "no_token" entry matches the name BaseHeaderInterceptor tests before reading the session
   * token.
   */
  @f.c.k(a = { "no_token:no_token" })
  @f.c.f_2(a = "/verification/sms")
  io.a.f_2<BaseResponse<VerificationResponse>> requestSmsCode(@t(a = "mobile") String numberE164);

}
