package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.MessageResponse;
import com.lorrevia.cxiao.model.entity.MessageStatus;
import com.lorrevia.cxiao.model.entity.WorkOrderConfig;

import f.c.t;

public interface WorkOrderApi {
  @f.c.o(a = "/workOrders/modifyMessageUserStatus")
  io.a.f_2<BaseResponse<MessageResponse>> modifyMessageUserStatus(@f.c.a_2 MessageStatus messageStatus);

  /**
   * Sits under /meta rather than /workOrders and takes an AttendanceQuery, yet returns the same
   * WorkOrderConfig type as listAllRemindTimes.
   */
  @f.c.o(a = "/meta/listMetaDatas")
  io.a.f_2<BaseResponse<WorkOrderConfig>> listMetaDatas(@f.c.a_2 AttendanceQuery form);

  @f.c.f_2(a = "/workOrders/listAllRemindTimes")
  io.a.f_2<BaseResponse<WorkOrderConfig>> listAllRemindTimes(@t(a = "schoolId") String schoolId);

}
