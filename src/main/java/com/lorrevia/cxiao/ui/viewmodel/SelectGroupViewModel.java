/*
 * Returns the group repository's full group list freshly on each call, without the caching that
 * MainTabGroupsViewModel keeps.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AGroup;

import java.util.List;

public class SelectGroupViewModel extends CXBaseViewModel {
    public NetworkBoundResource<List<AGroup>> fetchAllGroups(){
        return preferences.getGroupRepository().observeGroupList().attach(this);
    }
}
