/*
 * Reads a group's detail by its number and saves a group reference through the group repository;
 * both methods call the repository afresh each time and cache nothing here.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.GroupRef;

public class GroupInfoViewModel extends CXBaseViewModel {

    public NetworkBoundResource<AGroup> fetchGroupInfo(String groupNo) {
        return preferences.getGroupRepository().observeGroupDetail(groupNo).attach(this);
    }

    public NetworkBoundResource<BaseResponse> saveGroupInfo(GroupRef ref) {
        return preferences.getGroupRepository().observeGroupRecord(ref).attach(this);
    }
}
