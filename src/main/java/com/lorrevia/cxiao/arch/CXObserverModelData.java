/*
 * Adds delayed, coalescing reloads to NetworkBoundResource: a Handler bound to the constructing
 * thread's Looper turns MSG_FETCH_LOCAL and MSG_FETCH_REMOTE into fetchLocal() and fetchRemote()
 * calls. Subclasses request reloads through the schedule methods, a content observer returned from
 * createObserver, or a fetch receiver registered for a local broadcast filter. onDestroy
 * unregisters the observer and receivers and drops every queued message, so no fetch runs after
 * teardown.
 */
package com.lorrevia.cxiao.arch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.lorrevia.cxiao.util.HandlerContentObserver;

public class CXObserverModelData<ResultType> extends NetworkBoundResource<ResultType> {
    private static final int MSG_FETCH_LOCAL = 1;
    private static final int MSG_FETCH_REMOTE = 2;

    protected final Context context;
    private final Handler handler;
    private ContentObserver contentObserver;
    private ScheduleNextLoadFromLocalReceiver loadReceiver;
    private ScheduleNextFetchFromRemoteReceiver fetchReceiver;

    public CXObserverModelData(Context context) {
        // Keeping the application context means the handler and receivers, which can outlive a
        // screen, don't hold on to an Activity.
        this.context = context.getApplicationContext();
        handler = new Handler(new MessageCallback());
    }

    protected ContentObserver createObserver(Context context) {
        return null;
    }

    @Override
    protected void initialize() {
        // Created before super.initialize() runs the first local and remote fetch; the default
        // returns null, and onDestroy skips a null observer.
        contentObserver = createObserver(context);

        super.initialize();
    }

    protected final ContentObserver newContentObserver() {
        // Passes this handler and MSG_FETCH_LOCAL, so the observer is tied to the same handler and
        // message that drive scheduled local reloads.
        return new HandlerContentObserver(handler, MSG_FETCH_LOCAL, 300);
    }

    protected final void scheduleLoadFromLocal() {
        scheduleLoadFromLocalDelayed(300L);
    }

    protected final void scheduleLoadFromLocalDelayed(long delay) {
        // Removing the queued message first coalesces bursts: calls at 0, 100 and 200 ms with the
        // 300 ms delay yield a single fetchLocal at 500 ms.
        handler.removeMessages(MSG_FETCH_LOCAL);
        handler.sendEmptyMessageDelayed(MSG_FETCH_LOCAL, delay);
    }

    protected final void scheduleFetchFromRemote() {
        scheduleFetchFromRemoteDelayed(300L);
    }

    protected final void scheduleFetchFromRemoteDelayed(long delay) {
        handler.removeMessages(MSG_FETCH_REMOTE);
        handler.sendEmptyMessageDelayed(MSG_FETCH_REMOTE, delay);
    }

    protected final void cancelLoadFromLocal() {
        handler.removeMessages(MSG_FETCH_LOCAL);
    }

    protected final void registerFetchReceiver(IntentFilter filter) {
        // Unregister the earlier receiver so only one stays registered when this is called again
        // with a new filter.
        if (fetchReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(fetchReceiver);
        }

        fetchReceiver = new ScheduleNextFetchFromRemoteReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(fetchReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (contentObserver != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }

        if (loadReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(loadReceiver);
            loadReceiver = null;
        }

        if (fetchReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(fetchReceiver);
            fetchReceiver = null;
        }

        if (handler != null) {
            // A null token removes every message, so no scheduled fetch runs on a destroyed
            // resource.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public class ScheduleNextLoadFromLocalReceiver extends BroadcastReceiver {

        CXObserverModelData owner = CXObserverModelData.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            owner.scheduleLoadFromLocal();
        }
    }

    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Returning false for unknown codes lets the Handler fall back to its own
            // handleMessage.
            switch (msg.what) {
                case MSG_FETCH_LOCAL:
                    fetchLocal();
                    return true;

                case MSG_FETCH_REMOTE:
                    fetchRemote();
                    return true;

                default:
                    return false;
            }
        }
    }

    public class ScheduleNextFetchFromRemoteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            scheduleFetchFromRemote();
        }
    }
}
