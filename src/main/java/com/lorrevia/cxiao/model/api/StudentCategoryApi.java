/*
 * Retrofit interface with one call that posts an AttendanceQuery to the student evaluation
 * category endpoint and emits AppraiseCategories wrapped in BaseResponse.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.AppraiseCategories;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.entity.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StudentCategoryApi {
    @POST("/evaluation/student/category")
    Observable<BaseResponse<AppraiseCategories>> queryStudentCategory(@Body AttendanceQuery request);
}
