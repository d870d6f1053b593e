package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.WorkOrderOptionItem;

import java.util.List;

/**
 * The approval types to choose from (/meta/listMetaDatas); each call builds a new resource.
 */
public class ApprovalViewModel extends CXBaseViewModel {

    public NetworkBoundResource<List<WorkOrderOptionItem>> getApprovalTypes(String typeId, String parentTypeId) {
        return preferences.getWorkOrderRepository().loadTypes(typeId, parentTypeId).attach(this);
    }
}
