/*
 * Push receiver that takes no action on notification arrival or click, returning false for each.
 * For Huawei pushes, it logs the three listed result codes and passes them to
 * HMSAgent.resolveError.
 */
package com.lorrevia.cxiao.system;

import android.content.Context;

import com.lorrevia.cxiao.util.AppLogger;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.platform.hms.HMSAgent;

import java.util.Locale;

public class RCNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType type, PushNotificationMessage message) {
        return false;
    }

    /**
     * Huawei push states with these result codes are handed to HMSAgent to resolve.
     */
    @Override
    public void onThirdPartyPushState(PushType type, String action, long resultCode) {
        // The base class handles every state first, before the Huawei branch runs.
        super.onThirdPartyPushState(type, action, resultCode);

        if (type == PushType.HUAWEI) {
            // Other result codes, and pushes from other types, get only the base handling.
            if (resultCode == 1L || resultCode == 2L || resultCode == 6L) {
                AppLogger.logger().warn("CXPush", String.format(Locale.US,
                        "onThirdPartyPushState(%d)", resultCode));
                HMSAgent.resolveError(resultCode);
            }
        }
    }
}
