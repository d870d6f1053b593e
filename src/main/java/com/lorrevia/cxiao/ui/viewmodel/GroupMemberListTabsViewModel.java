/*
 * Loads the member roles for one group id from the group repository, calling it again and
 * attaching the result on every request.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.entity.IdentityRole;

import java.util.List;

public class GroupMemberListTabsViewModel extends CXBaseViewModel {

    public NetworkBoundResource<List<IdentityRole>> fetchMemberList(String groupId) {
        return preferences.getGroupRepository().loadMemberList(groupId).attach(this);
    }
}
