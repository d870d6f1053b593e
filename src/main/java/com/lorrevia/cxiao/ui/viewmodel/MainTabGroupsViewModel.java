/*
 * Caches the group list resource from the group repository, so every fetchGroups call after the
 * first returns the same object.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AGroup;

import java.util.List;

public class MainTabGroupsViewModel extends CXBaseViewModel {

    private NetworkBoundResource<List<AGroup>> groups;

    public NetworkBoundResource<List<AGroup>> fetchGroups() {
        if (groups == null) {
            // Only the first call reaches the repository.
            groups = preferences.getGroupRepository().observeGroupList().attach(this);
        }
        return groups;
    }

}
