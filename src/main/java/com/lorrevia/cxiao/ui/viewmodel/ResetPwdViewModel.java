/*
 * Runs a password reset in two steps: requestResetCode sends the phone number to the detail
 * repository, then resetPassword sends code, mobile number and new password to the user
 * repository.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.PasswordReset;
import com.lorrevia.cxiao.model.entity.VerificationResponse;

public class ResetPwdViewModel extends CXBaseViewModel {

    public NetworkBoundResource<BaseResponse<VerificationResponse>> requestResetCode(String phoneNumber) {
        return preferences.getDetailRepository().getDetail(phoneNumber)
                .attach(this);
    }

    public NetworkBoundResource<BaseResponse> resetPassword(String code, String phoneNumber, String password) {
        // The fields map as code to code, phoneNumber to mobile and password to password; nothing
        // is checked in this method before sending.
        PasswordReset request = new PasswordReset();
        request.setCode(code);
        request.setMobile(phoneNumber);
        request.setPassword(password);
        return preferences.getUserRepository().fetchByRequest(request).attach(this);
    }

}
