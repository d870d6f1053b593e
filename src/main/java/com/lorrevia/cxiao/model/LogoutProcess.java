package com.lorrevia.cxiao.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.ui.base.BaseActivity;

/**
 * Logout forced by the server (the kick codes ErrorCheckConsumer checks) or by the push service
 * (kicked offline): the logged-in user is cleared and the start screen shown. It runs once until
 * the login screen calls reset.
 */
public final class LogoutProcess {

    private static boolean started;

    public static synchronized void forceLogout() {
        if (started) {
            return;
        }
        started = true;
        App.setLoggingOut(true);
        CXiaoApp.getInstance().getAppComponent().getRepositoryProvider().getUserRepository()
                .clearLoginedUser(UserSession.getInstance().getUserId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = CXiaoApp.getInstance().getResumedActivity();
                BaseActivity.backToLogin(activity != null ? activity : App.getContext());
            }
        });
    }

    public static synchronized void reset() {
        started = false;
        App.setLoggingOut(false);
    }
}
