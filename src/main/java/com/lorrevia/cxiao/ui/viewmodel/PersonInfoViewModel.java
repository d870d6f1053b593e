/*
 * Fetches one group member by group, user and identity, and user group summaries for a set of ids;
 * each call goes to its repository and attaches the result.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.UserRepository;

import java.util.HashMap;

public class PersonInfoViewModel extends CXBaseViewModel {


    public NetworkBoundResource<AGroupMember> fetchMember(String groupId, String userId, String identity) {
        return preferences.getGroupRepository().observeGroupMember(groupId, userId, identity).attach(this);
    }

    public NetworkBoundResource<HashMap<String, UserRepository.UserIdGroups>> fetchUserSummaries(String[] ids) {
        // The type filter is the two strings "1" and "2" built with String.valueOf;
        // UserInfoViewModel uses the same filter.
        return preferences.getUserRepository().loadUserGroups(new String[]{String.valueOf(1), String.valueOf(2)}, ids).attach(this);
    }

}
