package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.CommendConfig;

import io.a.f_2;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Both calls post an AttendanceQuery and read CommendConfig; only the path differs.
 */
public interface CommendApi {
    @POST("/commend/commend/template")
    f_2<BaseResponse<CommendConfig>> queryCommendTemplate(@Body AttendanceQuery query);

    @POST("/commend/commend/level")
    f_2<BaseResponse<CommendConfig>> queryCommendLevel(@Body AttendanceQuery query);
}
