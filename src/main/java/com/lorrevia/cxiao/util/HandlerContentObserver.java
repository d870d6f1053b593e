/*
 * Turns content-change notifications into a Handler message with a fixed what. Pending messages
 * with that what are removed first, so a burst of changes collapses into one message, optionally
 * delayed by delayMillis. With a null Handler passed to super, onChange runs directly on the
 * notifying thread.
 */
package com.lorrevia.cxiao.util;

import android.database.ContentObserver;
import android.os.Handler;

public class HandlerContentObserver extends ContentObserver {
    private Handler handler;
    private int what;
    private int delayMillis;

    public HandlerContentObserver(Handler h, int w) {
        super(null);
        this.handler = h;
        this.what = w;
    }

    public HandlerContentObserver(Handler h, int w, int delay) {
        this(h, w);
        this.delayMillis = delay;
    }

    @Override
    public void onChange(boolean selfChange) {
        handler.removeMessages(what);
        if (delayMillis > 0) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        } else {
            handler.sendEmptyMessage(what);
        }
    }
}
