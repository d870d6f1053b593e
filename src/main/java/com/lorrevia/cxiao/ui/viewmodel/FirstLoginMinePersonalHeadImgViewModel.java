/*
 * Passes a user's media details to the user repository's avatar update, the same call the
 * first-login child and user-info view models make, and returns the attached resource.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.MediaUser;

public class FirstLoginMinePersonalHeadImgViewModel extends CXBaseViewModel {


    public NetworkBoundResource<BaseResponse> updateHeadImg(MediaUser mediaUser){
        return preferences.getUserRepository().updateAvatar(mediaUser).attach(this);
    }
}
