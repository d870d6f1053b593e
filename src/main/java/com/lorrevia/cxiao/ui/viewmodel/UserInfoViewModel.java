/*
 * Loads and updates the current user's profile: a cached member resource from the user repository,
 * a plain and a broadcast avatar update, and user group summaries by id.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.UserRepository;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.MediaUser;

import java.util.HashMap;

public class UserInfoViewModel extends CXBaseViewModel {

    /**
     * Created on the first fetchUserInfo call and reused afterwards.
     */
    private NetworkBoundResource<AGroupMember> userInfo;

    /**
     * reuseCache reaches the repository only on the first call; later calls return the cached
     * resource whatever flag they pass.
     */
    public NetworkBoundResource<AGroupMember> fetchUserInfo(boolean reuseCache) {
        if (userInfo == null) {
            userInfo = preferences.getUserRepository().observeGroupMembers(reuseCache).attach(this);
        }
        return userInfo;
    }

    public NetworkBoundResource<BaseResponse> updateUserInfo(MediaUser mediaUser) {
        return preferences.getUserRepository().updateAvatar(mediaUser).attach(this);
    }

    public NetworkBoundResource<BaseResponse> updateUserInfoForced(MediaUser user) {
        // Unlike updateUserInfo, this goes through updateAvatarBroadcast with the flag true.
        return preferences.getUserRepository().updateAvatarBroadcast(user, true).attach(this);
    }


    public NetworkBoundResource<HashMap<String, UserRepository.UserIdGroups>> fetchUserSummaries(String[] ids) {
        // Filter strings "1" and "2", the same as in PersonInfoViewModel.
        return preferences.getUserRepository().loadUserGroups(new String[]{String.valueOf(1), String.valueOf(2)}, ids).attach(this);
    }

}
