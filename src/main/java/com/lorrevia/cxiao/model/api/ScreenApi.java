/*
 * Retrofit interface with one call that posts an AttendanceQuery to the screen place endpoint and
 * emits a ScreenCategoryResponse wrapped in BaseResponse.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.ScreenCategoryResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ScreenApi {
    @POST("/screen/getPlace")
    Observable<BaseResponse<ScreenCategoryResponse>> getPlace(@Body AttendanceQuery request);
}
