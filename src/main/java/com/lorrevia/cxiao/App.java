package com.lorrevia.cxiao;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

/**
 * The process-wide Application. It creates the app delegate (CXiaoApp), hands it the activity
 * lifecycle callbacks and runs its init(); the static getters read values the delegate supplies.
 */
public abstract class App extends Application {

    private static App sApp;
    private static String sClientId;
    private static String sUserAgent;
    private static volatile boolean sLoggingOut;

    public App() {
        // Set during construction, so getContext() works from the first callback on.
        sApp = this;
    }

    protected abstract CXiaoApp createAppDelegate();

    /**
     * Base URI of the app's own ContentProvider.
     */
    protected abstract Uri getContentUri();

    /**
     * The application id; the FileProvider authority and the user agent are built from it.
     */
    protected abstract String getApplicationId();

    @Override
    public void onCreate() {
        super.onCreate();
        CXiaoApp delegate = createAppDelegate();
        registerActivityLifecycleCallbacks(delegate);
        delegate.init();
    }

    public static Context getContext() {
        return sApp;
    }

    /**
     * The delegate's channel name, read once; it may be null, and then it is read again next time.
     */
    public static String getClientId() {
        if (sClientId == null) {
            sClientId = CXiaoApp.getInstance().getChannelName();
        }
        return sClientId;
    }

    /**
     * Drops the cached client id, so the next getClientId() reads it again.
     */
    static void clearClientId() {
        sClientId = null;
    }

    public static String getUserAgent() {
        if (sUserAgent == null) {
            sUserAgent = CXiaoApp.getInstance().generateUserAgent();
        }
        return sUserAgent;
    }

    /**
     * Set by a logout in progress; a second logout is refused until the next login clears it.
     */
    public static boolean isLogoutDisabled() {
        return sLoggingOut;
    }

    public static void setLoggingOut(boolean loggingOut) {
        sLoggingOut = loggingOut;
    }

    public static void setPushEnabled(boolean enabled) {
        CXiaoApp.getInstance().setPushEnabled(enabled);
    }
}
