/*
 * Retrofit interface with one GET call that sends a schoolId query string and emits that school's
 * positional titles as a PositionalTitleResponse.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.PositionalTitleResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TeacherMienApi {
    @GET("/teacherMien/getSchoolPositionalTitlesBySchoolId")
    Observable<BaseResponse<PositionalTitleResponse>> queryPositionalTitles(@Query("schoolId") String schoolId);
}
