/*
 * Asks the group repository for the group filter and for whether a given user belongs to a given
 * group; each call goes to the repository and nothing is cached.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.GroupRepository;

public class GroupUserRelationViewModel extends CXBaseViewModel {

    public NetworkBoundResource<GroupRepository.GroupFilter> fetchRelations() {
        return preferences.getGroupRepository().observeGroupFilter().attach(this);
    }

    public NetworkBoundResource<Boolean> isRelated(String groupId, String userId) {
        return preferences.getGroupRepository().observeMemberExists(groupId, userId)
                .attach(this);
    }
}
