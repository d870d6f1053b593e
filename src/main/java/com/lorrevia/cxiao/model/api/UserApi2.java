/*
 * Declares Retrofit calls for the signed-in user's account: activating it, changing the password
 * or profile, and reading additional data, profile info and settings. Each call returns an RxJava
 * Observable of BaseResponse. None carries the no_token marker, so BaseHeaderInterceptor adds the
 * session token to every one of them whenever a token exists.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.GroupBundle;
import com.lorrevia.cxiao.model.entity.GroupUserInfoResponse;
import com.lorrevia.cxiao.model.entity.MediaUser;
import com.lorrevia.cxiao.model.entity.PasswordForm;
import com.lorrevia.cxiao.model.entity.UserTypesResponse;

public interface UserApi2 {
  @retrofit2.http.GET("/user/activate")
  io.reactivex.Observable<BaseResponse> activateUser();

  @retrofit2.http.POST("/user/modify/password")
  io.reactivex.Observable<BaseResponse> modifyPassword(@retrofit2.http.Body PasswordForm form);

  @retrofit2.http.POST("/user/modify/info")
  io.reactivex.Observable<BaseResponse> modifyInfo(@retrofit2.http.Body MediaUser user);

  /**
   * userId and userType here match the names BaseHeaderInterceptor tests with request.header(...); the
   * session values fill in only when that lookup is null.
   */
  @retrofit2.http.GET("/user/additional")
  io.reactivex.Observable<BaseResponse<GroupBundle>> getAdditional(
      @retrofit2.http.Header("userId") String userId, @retrofit2.http.Header("userType") String userType);

  /**
   * Hits the same endpoint as getAdditional but passes no user headers, so userId and userType
   * come only from the session, and only when a token is present.
   */
  @retrofit2.http.GET("/user/additional")
  io.reactivex.Observable<BaseResponse<GroupBundle>> listAdditional();

  @retrofit2.http.GET("/user/info")
  io.reactivex.Observable<BaseResponse<GroupUserInfoResponse>> getUserInfo(
      @retrofit2.http.Header("userId") String userId,
      @retrofit2.http.Header("userType") String userType
  );

  @retrofit2.http.GET("/user/setting")
  io.reactivex.Observable<BaseResponse<UserTypesResponse>> getUserSetting();

}
