package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.AttendanceRecord;
import com.lorrevia.cxiao.bean.CaItem;

import java.util.List;

public class WorkOrderViewModel extends CXBaseViewModel {

  /**
   * Like every fetch here, the result is attached to this view model before it is returned.
   */
  public NetworkBoundResource<List<CaItem>> searchWorkOrders(String machineNo, String orderNo) {
    return ApiProvider.workOrderRepository().searchWorkOrders(machineNo, orderNo)
        .attach(this);
  }

  /**
   * Reads from the attendance repository, not the work order repository, and yields one
   * AttendanceRecord rather than a CaItem list.
   */
  public NetworkBoundResource<AttendanceRecord> getWorkOrder(String machineNo, String orderNo,
      String vkey) {
    return ApiProvider.attendanceRepository().getAttendanceRecord(machineNo, orderNo, vkey)
        .attach(this);
  }

  public NetworkBoundResource<List<CaItem>> listWorkOrders(String machineNo) {
    return ApiProvider.workOrderRepository().listWorkOrders(machineNo)
        .attach(this);
  }
}
