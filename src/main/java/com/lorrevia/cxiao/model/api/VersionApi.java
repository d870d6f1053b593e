/*
 * Checks for an app update; the no_token marker keeps the session token and user headers off this
 * request.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.AppVersionResponse;
import com.lorrevia.cxiao.model.entity.BaseResponse;

public interface VersionApi {

  @retrofit2.http.Headers({ "no_token:no_token" })
  @retrofit2.http.GET("/version/check")
  io.reactivex.Observable<BaseResponse<AppVersionResponse>> checkVersion();

}
