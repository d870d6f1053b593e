/*
 * Retrofit interface for commendation setup. Both calls post an AttendanceQuery and decode a
 * CommendConfig, one for templates and one for levels, and differ only by path.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.CommendConfig;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CommendApi {
    @POST("/commend/commend/template")
    Observable<BaseResponse<CommendConfig>> queryCommendTemplate(@Body AttendanceQuery query);

    @POST("/commend/commend/level")
    Observable<BaseResponse<CommendConfig>> queryCommendLevel(@Body AttendanceQuery query);
}
