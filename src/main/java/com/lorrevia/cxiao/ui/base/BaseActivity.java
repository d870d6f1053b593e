/*
 * Base activity that injects shared services and sends the user to the start screen when login is
 * required and no session token is stored. It also lets activities be closed by local broadcasts:
 * onCreate registers a FinishReceiver for the chosen finish actions, onDestroy unregisters it, and
 * finishActivities and finishActivitiesOf send the matching broadcasts. It keeps a single toast,
 * routes getResources through the application and reports user interaction and finish to it.
 */
package com.lorrevia.cxiao.ui.base;

import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;
import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.StringUtil;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Finishes every listening activity; with a colon and a class name appended, it reaches only
     * activities of that class.
     */
    public static final String FINISH_ACTIVITIES_ACTION = "com.lorrevia.cxiao.action.FINISH_ACTIVITIES";

    protected SchedulerProvider model;

    protected Logger logger;

    protected ViewModelProvider.Factory viewModelFactory;

    private FinishReceiver finishReceiver;

    /**
     * Kept so that the next toast cancels this one instead of queuing behind it.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CXiaoApp.getInstance().getAppComponent().inject(this);

        // isLoggedOut is true when the session token is non-empty, so this branch runs when login
        // is required and no token is stored; the activity then returns before any receiver is
        // registered.
        if (requiresLogin() && !isLoggedOut(this)) {
            backToLogin(this);
            finish();
            return;
        }

        IntentFilter intentFilter = null;
        if (shouldFinishOnBroadcast()) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(FINISH_ACTIVITIES_ACTION);
        }
        if (isTargetedFinishEnabled()) {
            if (intentFilter == null) {
                intentFilter = new IntentFilter();
            }
            // Built the same way as in finishActivitiesOf: the shared action, a colon and the
            // fully qualified class name.
            String targetAction = String.format("%s:%s", FINISH_ACTIVITIES_ACTION, getClass().getName());
            intentFilter.addAction(targetAction);
        }

        // When neither finish mode is on, no receiver is created, which is why onDestroy checks
        // for null.
        if (intentFilter != null) {
            finishReceiver = new FinishReceiver(this);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(finishReceiver, intentFilter);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        CXiaoApp.getInstance().onActivityPreCreate(this, savedInstanceState);
    }

    public void showShortToast(int resId) {
        showShortToast(getString(resId));
    }

    public void showShortToast(CharSequence text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = CXiaoApp.getInstance().makeToast(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showLongToast(int resId) {
        showLongToast(getString(resId));
    }

    public void showLongToast(CharSequence text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = CXiaoApp.getInstance().makeToast(this, text, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public Resources getResources() {
        // Every resource lookup goes through the application; getRawResources returns the platform
        // resources directly.
        return CXiaoApp.getInstance().getActivityResources(this, super.getResources());
    }

    public final Resources getRawResources() {
        return super.getResources();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        CXiaoApp.getInstance().onActivityAttached(this);
    }

    /**
     * By default only activities that need login close on the global broadcast, so screens open
     * without login stay open when backToLogin runs.
     */
    public boolean shouldFinishOnBroadcast() {
        return requiresLogin();
    }

    public final <T extends ViewModel> T getViewModel(Class<T> clazz) {
        return ViewModelProviders.of(this, viewModelFactory).get(clazz);
    }

    @Override
    public void finish() {
        super.finish();
        CXiaoApp.getInstance().onActivityDetached(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    public static boolean isLoggedOut(Context context) {
        String token = UserSession.getInstance().getToken();
        return !StringUtil.isEmpty(token);
    }

    public static void backToLogin(Context context) {
        AppLogger.logger().info("CXActivity", "backToLogin called by " + context.getClass().getCanonicalName());
        // Starts the application's start intent, then broadcasts the global finish action so that
        // activities listening for it close.
        context.startActivity(CXiaoApp.getInstance().getStartIntent(context));
        BaseActivity.finishActivities(context);
    }

    public static void finishActivities(Context context) {
        AppLogger.logger().info("CXActivity", "finishActivities");
        Intent intent = new Intent(FINISH_ACTIVITIES_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void finishActivitiesOf(Context context, Class<?> targetActivity) {
        // Example: for class a.b.MainActivity the action ends in ":a.b.MainActivity" and is heard
        // only by activities of that class that enable targeted finishing.
        Intent intent = new Intent(String.format("%s:%s", FINISH_ACTIVITIES_ACTION, targetActivity.getName()));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Returning true makes onCreate also listen for the action addressed to this class.
     */
    protected boolean isTargetedFinishEnabled() {
        return false;
    }

    public boolean requiresLogin() {
        return true;
    }

    /**
     * Finishes the activity it was created for if the weak reference still yields it, logging
     * through the enclosing activity's logger when that logger is enabled.
     */
    class FinishReceiver extends BroadcastReceiver {
        private WeakReference<Activity> activityRef;

        public FinishReceiver(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity = activityRef.get();
            if (activity != null) {
                if (logger.isEnabled()) {
                    logger.debug("CXActivity", "finishing " + activity.getClass().getSimpleName());
                }
                activity.finish();
            }
        }
    }
}
