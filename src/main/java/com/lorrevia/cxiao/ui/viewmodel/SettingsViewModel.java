/*
 * Routes settings actions to repositories: a logout2 call with an identity, a profile fetch, a
 * switchUserType2 call by id, and a version fetch. Each method calls its repository every time and
 * attaches the result.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.entity.AppVersion;
import com.lorrevia.cxiao.model.entity.UserTypesResponse;

public class SettingsViewModel extends CXBaseViewModel {

    public NetworkBoundResource<Boolean> getSettingFlag(String identity) {
        return preferences.getUserRepository().logout2(identity).attach(this);
    }

    public NetworkBoundResource<UserTypesResponse> fetchSettings() {
        return preferences.getUserRepository().fetchProfile().attach(this);
    }

    public NetworkBoundResource<Boolean> updateSetting(String id) {
        return preferences.getUserRepository().switchUserType2(id).attach(this);
    }

    /**
     * fetchVersion gets the flag true and yields an AppVersion resource.
     */
    public NetworkBoundResource<AppVersion> fetchPrivacy() {
        return preferences.getVersionRepository()
                .fetchVersion(true)
                .attach(this);
    }

}
