/*
 * Retrofit interface for one school's reference data: subjects, campuses, teaching times and grade
 * types.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.AttendanceConfig;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.CampusGradeInfo;
import com.lorrevia.cxiao.model.entity.SubjectListResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SchoolApi {
    @POST("/school/subject")
    Observable<BaseResponse<SubjectListResponse>> querySubjects(@Body AttendanceQuery request);

    @POST("/school/campus")
    Observable<BaseResponse<CampusGradeInfo>> queryCampuses(@Query("schoolId") String schoolId);

    @POST("/school/teacheringTime")
    Observable<BaseResponse<AttendanceConfig>> queryTeachingTime(@Query("schoolId") String schoolId);

    /**
     * Returns CampusGradeInfo, the same type as queryCampuses, so both results are read through
     * one model.
     */
    @GET("/school/gradeTypes")
    Observable<BaseResponse<CampusGradeInfo>> queryGradeTypes(@Query("schoolId") String schoolId);
}
