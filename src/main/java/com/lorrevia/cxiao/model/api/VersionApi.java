package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.AppVersionResponse;
import com.lorrevia.cxiao.model.entity.BaseResponse;

public interface VersionApi {

  /**
   * Same "no_token" entry as requestSmsCode, matching the name BaseHeaderInterceptor tests before
   * reading a token.
   */
  @f.c.k(a = { "no_token:no_token" })
  @f.c.f_2(a = "/version/check")
  io.a.f_2<BaseResponse<AppVersionResponse>> checkVersion();

}
