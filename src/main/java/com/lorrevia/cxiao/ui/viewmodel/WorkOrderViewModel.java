/*
 * Gives screens work-order data keyed by a machine number. searchWorkOrders and listWorkOrders
 * read the work order repository, while getWorkOrder reads the group repository. Each method
 * returns the repository's NetworkBoundResource after attach(this).
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.AttendanceRecord;
import com.lorrevia.cxiao.bean.WorkOrderOptionItem;

import java.util.List;

public class WorkOrderViewModel extends CXBaseViewModel {

  public NetworkBoundResource<List<WorkOrderOptionItem>> searchWorkOrders(String machineNo, String orderNo) {
    // The repository call used here is loadTypes, and both arguments are passed through unchanged.
    return preferences.getWorkOrderRepository().loadTypes(machineNo, orderNo)
        .attach(this);
  }

  /**
   * Reads from the group repository, not the work order repository, and yields one
   * AttendanceRecord rather than a WorkOrderOptionItem list.
   */
  public NetworkBoundResource<AttendanceRecord> getWorkOrder(String machineNo, String orderNo,
      String vkey) {
    return preferences.getGroupRepository().observeGroupUser(machineNo, orderNo, vkey)
        .attach(this);
  }

  public NetworkBoundResource<List<WorkOrderOptionItem>> listWorkOrders(String machineNo) {
    // Uses loadRemindTime with only the machine number, a different repository call from the one
    // searchWorkOrders makes.
    return preferences.getWorkOrderRepository().loadRemindTime(machineNo)
        .attach(this);
  }
}
