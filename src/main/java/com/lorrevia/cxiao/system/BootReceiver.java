/*
 * Broadcast receiver that does nothing with any broadcast it receives and keeps no state.
 */
package com.lorrevia.cxiao.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
