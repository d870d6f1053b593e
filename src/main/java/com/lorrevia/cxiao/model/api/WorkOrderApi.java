/*
 * Groups work-order calls: updating a message's user status, listing metadata for an
 * AttendanceQuery body, and listing reminder times for one school. Each result is wrapped in an
 * Observable of BaseResponse.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.MessageResponse;
import com.lorrevia.cxiao.model.entity.MessageStatus;
import com.lorrevia.cxiao.model.entity.WorkOrderConfig;

import retrofit2.http.Query;

public interface WorkOrderApi {
  @retrofit2.http.POST("/workOrders/modifyMessageUserStatus")
  io.reactivex.Observable<BaseResponse<MessageResponse>> modifyMessageUserStatus(@retrofit2.http.Body MessageStatus messageStatus);

  @retrofit2.http.POST("/meta/listMetaDatas")
  io.reactivex.Observable<BaseResponse<WorkOrderConfig>> listMetaDatas(@retrofit2.http.Body AttendanceQuery form);

  /**
   * schoolId goes in the query string; Retrofit leaves out a query parameter whose value is null.
   */
  @retrofit2.http.GET("/workOrders/listAllRemindTimes")
  io.reactivex.Observable<BaseResponse<WorkOrderConfig>> listAllRemindTimes(@Query("schoolId") String schoolId);

}
