package com.lorrevia.cxiao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.di.AppComponent;
import com.lorrevia.cxiao.model.PushManager;
import com.lorrevia.cxiao.model.VersionRepository;
import com.lorrevia.cxiao.model.http.CommonHeaderInterceptor;
import com.lorrevia.cxiao.ui.view.AlertDialogView;
import com.lorrevia.cxiao.ui.view.CxAlertDialog;
import com.lorrevia.cxiao.ui.view.ProgressDialogView;
import com.lorrevia.cxiao.util.ClientIdUtil;
import com.lorrevia.cxiao.util.GsonHolder;
import com.lorrevia.cxiao.util.ProcessUtil;
import com.lorrevia.data.provider.ProviderRegistry;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import okhttp3.Interceptor;

/**
 * The app delegate. App creates one at process start and calls init(), which builds the component
 * and sets up crash handling, the web view and push. Each app flavour subclasses it with its URLs,
 * intents and views. It also receives the activity lifecycle callbacks and keeps the activities
 * last started and last resumed.
 */
public abstract class CXiaoApp implements Application.ActivityLifecycleCallbacks {

    private static CXiaoApp sInstance;

    protected final Application mApplication;
    protected boolean mainProcess;

    private AppComponent appComponent;
    private Activity startedActivity;
    private Activity resumedActivity;

    public CXiaoApp(Application application) {
        mApplication = application;
        sInstance = this;
    }

    public static CXiaoApp getInstance() {
        return sInstance;
    }

    public void init() {
        mainProcess = ProcessUtil.isMainProcess(mApplication);

        Thread.UncaughtExceptionHandler crashHandler = getCrashHandler();
        if (crashHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        if (shouldInitCrashReport()) {
            CrashReport.initCrashReport(mApplication);
        }

        appComponent = createAppComponent();
        // Binders read and write the Gson-typed arguments (AutoHelper.putObjectToBundle) with it.
        com.lorrevia.base.inject.AutoHelper.init(createGson(), appComponent.getLogger(), false);
        // The DAOs and the provider read the authority, base URI and logger registered here.
        ProviderRegistry.register(mApplication, ((App) mApplication).getApplicationId(),
                ((App) mApplication).getContentUri(), appComponent.getLogger());

        // Web view, push and the update check belong to the main process only.
        if (mainProcess) {
            initX5();
            initPushServices();
            if (shouldCheckUpdate()) {
                NetworkBoundResource.ofAttached(
                        appComponent.getRepositoryProvider().getVersionRepository().fetchVersion(true))
                        .getResult();
            }
        }
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    protected abstract AppComponent createAppComponent();

    public abstract String getApiBaseUrl();

    public abstract String getFileBaseUrl();

    public String getH5BaseUrl() {
        return "https://h5.portal.example";
    }

    /**
     * Requested screen orientation of the activities (an ActivityInfo.SCREEN_ORIENTATION_* value).
     */
    public abstract int getDataVersion();

    public abstract Intent getStartIntent(Context context);

    public abstract Intent getSettingsIntent(Context context);

    public abstract Intent getSettingsIntentWith(Context context, boolean hideStatusBar);

    public abstract ProgressDialogView createLoadingView(Context context);

    public AlertDialogView createProgressView(Context context) {
        return new CxAlertDialog(context);
    }

    /**
     * The interceptor that ends every client's chain, after the header interceptor.
     */
    public abstract Interceptor createHttpClient();

    /**
     * The interceptor that adds the client and session headers to every request.
     */
    public Interceptor createDataSource() {
        return new CommonHeaderInterceptor();
    }

    public Gson createGson() {
        return GsonHolder.getGson();
    }

    public String getFileProviderAuthority() {
        return ((App) mApplication).getApplicationId() + ".fileprovider";
    }

    /**
     * Size in bytes above which the log file is rotated.
     */
    public long getMaxCacheSize() {
        return 2 * 1024 * 1024L;
    }

    public boolean isDownloadEnabled() {
        return false;
    }

    public boolean isLoggingEnabled() {
        return true;
    }

    public boolean isCrashReportEnabled() {
        return true;
    }

    protected boolean shouldCheckUpdate() {
        return VersionRepository.shouldCheckUpdate();
    }

    protected boolean shouldInitCrashReport() {
        return isCrashReportEnabled();
    }

    /**
     * Installed as the default uncaught-exception handler when not null.
     */
    protected Thread.UncaughtExceptionHandler getCrashHandler() {
        return null;
    }

    /**
     * The client id sent with every request; may be null.
     */
    protected String getChannelName() {
        return ClientIdUtil.getClientId(mApplication);
    }

    protected String generateUserAgent() {
        return String.format("%s (Android %s; %s)", ((App) mApplication).getApplicationId(),
                Build.VERSION.RELEASE, Build.MODEL);
    }

    protected void initX5() {
        QbSdk.initX5Environment(mApplication, null);
    }

    protected void initPushServices() {
        appComponent.getRepositoryProvider().getPushManager().initPush();
    }

    /**
     * Enabling logs the session user into push; disabling disconnects it.
     */
    protected void setPushEnabled(boolean enabled) {
        PushManager pushManager = appComponent.getRepositoryProvider().getPushManager();
        if (enabled) {
            pushManager.initUserInfoCache();
        } else {
            pushManager.disconnect();
        }
    }

    /**
     * Reloads the session of the stored login into UserSession.
     */
    public boolean refreshSession() {
        return appComponent.getRepositoryProvider().getUserRepository().loadUserInfo();
    }

    /**
     * After a successful login: logout is allowed again and the user is logged into push.
     */
    public void onLoggedIn() {
        App.setLoggingOut(false);
        setPushEnabled(true);
    }

    /**
     * Called once the runtime permissions are granted: the client id, which may use the device id
     * (READ_PHONE_STATE), is read again on next use.
     */
    public void initEverything() {
        App.clearClientId();
    }

    public String getMiPushAppId() {
        return null;
    }

    public String getMiPushAppKey() {
        return null;
    }

    public String getMeizuPushAppId() {
        return null;
    }

    public String getMeizuPushAppKey() {
        return null;
    }

    public String getOppoPushAppKey() {
        return null;
    }

    public String getOppoPushAppSecret() {
        return null;
    }

    public Toast makeToast(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public Resources getActivityResources(Activity activity, Resources activityRes) {
        return activityRes;
    }

    /**
     * Called by BaseActivity before its super.onCreate.
     */
    public void onActivityPreCreate(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Called when an activity's window is attached.
     */
    public void onActivityAttached(Activity activity) {
    }

    public void onActivityDetached(Activity activity) {
    }

    public Activity getStartedActivity() {
        return startedActivity;
    }

    public Activity getResumedActivity() {
        return resumedActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * The references are kept through pause and stop, so on stop an activity that is still both
     * the last started and the last resumed one means the app went to the background.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        startedActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (startedActivity == activity) {
            startedActivity = null;
        }
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }
}
