/*
 * Sends a user's media details to the user repository's avatar update and returns the resulting
 * resource, attached to this view model, to the screen.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.MediaUser;

public class FirstLoginMineChildViewModel extends CXBaseViewModel {

    /**
     * The repository is asked again on every call; nothing is cached in this view model.
     */
    public NetworkBoundResource<BaseResponse> updateUserInfo(MediaUser mediaUser){
        return preferences.getUserRepository().updateAvatar(mediaUser).attach(this);
    }


}
