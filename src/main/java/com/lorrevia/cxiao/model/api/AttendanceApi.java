/*
 * Retrofit interface for attendance. Three calls post the same AttendanceQuery body to read a
 * group's users, its time periods and the attendance types, and a fourth posts an AttendanceSubmit
 * to save a record.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.AttendanceConfig;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.entity.AttendanceSubmit;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.GroupUserResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AttendanceApi {
    @POST("/attendance/group/users")
    Observable<BaseResponse<GroupUserResponse>> queryAttendanceGroupUsers(@Body AttendanceQuery query);

    /**
     * queryTimeQuantum and queryAttendanceTypes share both request and response types, so only the
     * path tells them apart.
     */
    @POST("/attendance/time/quantum")
    Observable<BaseResponse<AttendanceConfig>> queryTimeQuantum(@Body AttendanceQuery query);

    @POST("/attendance/type")
    Observable<BaseResponse<AttendanceConfig>> queryAttendanceTypes(@Body AttendanceQuery query);

    /**
     * Replies with GroupUserResponse, the same payload type that queryAttendanceGroupUsers
     * returns.
     */
    @POST("/attendance/save/record")
    Observable<BaseResponse<GroupUserResponse>> saveAttendanceRecord(@Body AttendanceSubmit submit);

}
