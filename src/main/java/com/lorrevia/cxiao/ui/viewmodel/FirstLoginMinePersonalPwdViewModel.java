/*
 * Builds a password change form from three strings and submits it through the user repository, and
 * separately reads state from the config repository. Each method goes to its repository on every
 * call and attaches the result to this view model.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.PasswordForm;

public class FirstLoginMinePersonalPwdViewModel extends CXBaseViewModel {


    /**
     * The arguments map as originalPwd to old, newPwd to new and checkPwd to confirm; the strings
     * are not compared with each other in this method.
     */
    public NetworkBoundResource<BaseResponse> changePassword(String originalPwd,String newPwd,String checkPwd){
        PasswordForm passwordForm = new PasswordForm();
        passwordForm.setConfirmPwd(checkPwd);
        passwordForm.setOldPwd(originalPwd);
        passwordForm.setNewPwd(newPwd);
        return preferences.getUserRepository().fetchByQuery(passwordForm).attach(this);
    }


    /**
     * Asks the config repository for the account's state; each call builds a new resource.
     */
    public NetworkBoundResource<BaseResponse> fetchPwdState(){
        return preferences.getConfigRepository().getConfig().attach(this);
    }
}
