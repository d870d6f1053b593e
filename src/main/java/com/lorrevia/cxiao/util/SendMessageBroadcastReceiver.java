/*
 * Turns each received broadcast into a Handler message with a fixed what code. Options set at
 * construction decide three things: whether queued messages with that code are removed first,
 * whether the Intent is attached as msg.obj, and whether delivery is delayed. cancel() only mutes
 * later broadcasts; it does not unregister the receiver.
 */
package com.lorrevia.cxiao.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class SendMessageBroadcastReceiver extends BroadcastReceiver {

  private Handler handler;
  private int what;
  private long delayMillis;
  private boolean removePending;
  private boolean attachObject;
  private boolean cancelled;

  public SendMessageBroadcastReceiver(Handler handler, int what, boolean removePending) {
    this(handler, what, removePending, 0L, false);
  }

  public SendMessageBroadcastReceiver(Handler handler, int what, boolean removePending,
      long delayMillis) {
    this(handler, what, removePending, delayMillis, false);
  }

  public SendMessageBroadcastReceiver(Handler handler, int what, boolean removePending,
      long delayMillis, boolean attachObject) {
    this.handler = handler;
    this.what = what;
    this.removePending = removePending;
    this.delayMillis = delayMillis;
    this.attachObject = attachObject;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (cancelled) {
      return;
    }

    // Removing pending messages merges a burst into one delivery. For example, three broadcasts
    // within delayMillis leave a single queued message.
    if (removePending) {
      handler.removeMessages(what);
    }

    Message msg = handler.obtainMessage(what);

    // The attached Intent becomes msg.obj only when attachObject was set; otherwise obj stays
    // unset.
    if (attachObject) {
      msg.obj = intent;
    }

    // A delay of zero or less sends at once.
    if (delayMillis > 0) {
      handler.sendMessageDelayed(msg, delayMillis);
    } else {
      handler.sendMessage(msg);
    }
  }

  /**
   * Messages already queued on the handler stay queued.
   */
  public void cancel() {
    cancelled = true;
  }
}
