/*
 * Detects responses whose code is one of four force-logout codes. As a stream consumer, it logs
 * such a code and throws ApiException, which ends the stream with an error. handleForceLogout
 * instead stores the server message as the kick-offline message and runs the forced logout.
 */
package com.lorrevia.cxiao.model.rx.consumer;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.arch.ApiException;
import com.lorrevia.cxiao.model.LogoutProcess;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.StringUtil;

import io.reactivex.functions.Consumer;

public class ErrorCheckConsumer implements Consumer<BaseResponse> {

    @Override
    public void accept(BaseResponse response) throws Exception {
        if (ErrorCheckConsumer.isForceLogoutCode(response)) {
            AppLogger.logger().warn("TopRespConsumer", "unexpected code: " + response.getCode());
            throw new ApiException(response);
        }
    }

    public static boolean isForceLogoutCode(BaseResponse response) {
        String code = response.getCode();
        return "4006".equals(code) || "4008".equals(code) || "4007".equals(code) || "4004".equals(code);
    }

    public static boolean handleForceLogout(BaseResponse response) {
        // Returns true only when the code matched and the logout ran. The message is stored only
        // when it is non-empty, and a failure while storing it does not stop the logout.
        if (isForceLogoutCode(response)) {
            String msg = response.getMsg();
            if (!StringUtil.isEmpty(msg)) {
                try {
                    CXiaoApp.getInstance().getAppComponent().getPreferenceStore().setKickOfflineMessage(msg);
                } catch (Exception ignored){}
            }
            LogoutProcess.forceLogout();
        } else {
            return false;
        }

        return true;
    }
}
