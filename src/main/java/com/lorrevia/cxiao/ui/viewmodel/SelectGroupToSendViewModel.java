/*
 * Loads the groups under one app id from the group repository, calling it again and attaching the
 * result on every request.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AGroup;

import java.util.List;

public class SelectGroupToSendViewModel extends CXBaseViewModel {

    public NetworkBoundResource<List<AGroup>> fetchGroupsToSend(String appId){
        return preferences.getGroupRepository().loadGroups(appId).attach(this);
    }
}
