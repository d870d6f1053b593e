/*
 * Retrofit interface for sign-in and password recovery.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.LoginRequest;
import com.lorrevia.cxiao.model.entity.PasswordReset;
import com.lorrevia.cxiao.model.entity.UserSession;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface UserApi {
    @Headers({"no_token:no_token"})
    @POST
    Observable<BaseResponse<UserSession>> login(@Url String url, @Body LoginRequest loginRequest);

    /**
     * Returns a raw BaseResponse with no typed payload.
     */
    @POST("/user/forgot/password")
    Observable<BaseResponse> forgotPassword(@Body PasswordReset passwordReset);
}
