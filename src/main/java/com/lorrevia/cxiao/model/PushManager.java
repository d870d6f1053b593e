/*
 * Connects the app to the RongCloud messaging and push service for the signed-in user and keeps
 * that connection alive. initPush must run first. It registers the connection and message
 * listeners, enables each vendor push channel whose credentials exist, initializes the client and
 * reads the app key that initUserInfoCache later needs. loginPush connects with a cached token or
 * asks the server for a new one. Failed requests and rejected tokens schedule a retry through a
 * Handler with a doubling delay, and each retry calls loginPush again. disconnect cancels pending
 * retries and requests, clears the cached token and logs out; a kick from another client forces an
 * app logout.
 */
package com.lorrevia.cxiao.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.arch.ApiException;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.MessageSender;
import com.lorrevia.cxiao.model.entity.RongCloudTokenResult;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.util.StringUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongUserCacheListener;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 融云云推送接入封装
 */
public class PushManager extends BaseRepository {

    /**
     * Cap for the retry delay in milliseconds. Doubling stops once the delay reaches it, so
     * starting from 625 the waits run 1250, 2500, 5000, 10000 and then stay at 10000.
     */
    private static final long MAX_RETRY_DELAY = 10000L;
    /**
     * Message code for the single pending retry; scheduleRetry removes any queued one before
     * posting, and HandlerCallback answers it with loginPush.
     */
    private static final int MSG_RETRY = 1;

    protected final Context context;
    protected final Logger logger;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs this
     * manager; retries and the kicked-offline logout run on that thread.
     */
    private final Handler handler = new Handler(new HandlerCallback());
    /**
     * Set only once initPush reaches its end; isInitialized reads it.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Read from manifest meta-data in initPush and handed to the user info cache; it is null until
     * then, and stays null if that lookup fails.
     */
    private String appKey;

    /**
     * Current retry wait in milliseconds. initUserInfoCache and a successful connect reset it to
     * 625, and scheduleRetry doubles it before each retry.
     */
    private long retryDelay = 625L;
    /**
     * Subscription of the latest token request, held weakly; disconnect disposes it if it is still
     * reachable and not already disposed.
     */
    private WeakReference<io.reactivex.disposables.Disposable> disposableRef;

    public PushManager(Context context) {
        this.context = context;
        // The logger comes from the application component, so CXiaoApp must be set up before a
        // PushManager is created.
        this.logger = CXiaoApp.getInstance().getAppComponent().getLogger();
    }

    /**
     * 初始化
     */
    public void initPush() {
        logger.info("CXPush", "pushInit");
        // Both listeners only delegate: status changes go to onConnectionStatusChanged and
        // incoming messages to onMessageReceived, so subclasses change behaviour there.
        RongIM.setConnectionStatusListener(new ConnectionStatusListener());
        RongIM.setOnReceiveMessageListener(new MessageReceiver());
        // 加载第三方推送配置
        setupThirdPartyPush();

        RongIM.init(context);
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // If the package lookup throws, the error is logged and appKey keeps its previous
            // value.
            appKey = bundle.getString("RONG_CLOUD_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            logger.logError("CXPush", "pushInit get RONG_CLOUD_APP_KEY error", e);
        }
        // Set even when the app key could not be read, so this flag only means initPush ran to
        // this point.
        initialized.set(true);
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * Mi, Meizu and Oppo are enabled when both of their CXiaoApp credentials are non-empty. Huawei
     * and vivo are enabled when their manifest meta-data entry is present and non-empty. If the
     * meta-data cannot be read or is null, no configuration is set at all, even for vendors whose
     * credentials come from CXiaoApp.
     */
    protected void setupThirdPartyPush() {
        Bundle metaData;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData;
        } catch (Exception e) {
            logger.logError("CXPush", "setupThirdPartyPush error", e);
            return;
        }
        if (metaData == null) {
            logger.warn("CXPush", "setupThirdPartyPush metaData is NULL");
            return;
        }
        PushConfig.Builder builder = new PushConfig.Builder();

        String miAppId = CXiaoApp.getInstance().getMiPushAppId();
        String miAppKey = CXiaoApp.getInstance().getMiPushAppKey();
        if (!StringUtil.isEmpty(miAppId) && !StringUtil.isEmpty(miAppKey)) {
            if (logger.isEnabled()) logger.debug("CXPush", "enableMiPush");
            builder.enableMiPush(miAppId, miAppKey);
        }

        Object hwAppId = metaData.get("com.huawei.hms.client.appid");
        // The value is fetched as an Object and turned to text only to test for emptiness; Huawei
        // is enabled with a flag, and the value itself is not passed on.
        if (hwAppId != null && !StringUtil.isEmpty(String.valueOf(hwAppId))) {
            if (logger.isEnabled()) logger.debug("CXPush", "enableHWPush");
            builder.enableHWPush(true);
        }

        String mzAppId = CXiaoApp.getInstance().getMeizuPushAppId();
        String mzAppKey = CXiaoApp.getInstance().getMeizuPushAppKey();
        if (!StringUtil.isEmpty(mzAppId) && !StringUtil.isEmpty(mzAppKey)) {
            if (logger.isEnabled()) logger.debug("CXPush", "enableMeiZuPush");
            builder.enableMeiZuPush(mzAppId, mzAppKey);
        }

        String oppoAppKey = CXiaoApp.getInstance().getOppoPushAppKey();
        String oppoAppSecret = CXiaoApp.getInstance().getOppoPushAppSecret();
        if (!StringUtil.isEmpty(oppoAppKey) && !StringUtil.isEmpty(oppoAppSecret)) {
            if (logger.isEnabled()) logger.debug("CXPush", "enableOppoPush");
            builder.enableOppoPush(oppoAppKey, oppoAppSecret);
        }

        Object vivoApiKey = metaData.get("com.vivo.push.api_key");
        if (vivoApiKey != null && !StringUtil.isEmpty(String.valueOf(vivoApiKey))) {
            if (logger.isEnabled()) logger.debug("CXPush", "enableVivoPush");
            builder.enableVivoPush(true);
        }

        // Applied even when no vendor qualified, giving a configuration with nothing enabled.
        RongPushClient.setPushConfig(builder.build());
    }

    /**
     * 加载用户缓存组件
     */
    public void initUserInfoCache() {
        // Restarts the backoff so a new session does not inherit a long delay; appKey must already
        // be set by initPush.
        retryDelay = 625L;
        RongUserInfoManager.getInstance().init(context, appKey, new RongUserCacheListener());
        loginPush();
    }

    /**
     * Runs when the user cache starts and again on every retry. It returns without connecting when
     * the session lacks a user id, session id or user type. It also returns when the client is
     * already connecting or connected, which keeps a retry from opening a second connection.
     */
    protected void loginPush() {
        logger.info("CXPush", "pushUserLogin");
        final UserSession userSession = UserSession.getInstance();
        final String userId = userSession.getUserId();
        if (userId == null) {
            logger.warn("CXPush", "pushUserLogin but userId is NULL");
            return;
        }
        final String uniqueId = userSession.getSessionId();
        if (uniqueId == null) {
            logger.warn("CXPush", "pushUserLogin but uniqueId is NULL");
            return;
        }
        final String userType = userSession.getUserType();
        if (userType == null) {
            logger.warn("CXPush", "pushUserLogin but userType is NULL");
            return;
        }

        final RongIMClient.ConnectionStatusListener.ConnectionStatus connectStatus = RongIMClient
                .getInstance()
                .getCurrentConnectionStatus();

        if (connectStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING
                || connectStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            logger.warn("CXPush", String.format("pushUserLogin connectStatus[%s]", connectStatus));
            return;
        }

        // 优先使用本地缓存
        String token = CXiaoApp.getInstance().getAppComponent().getPreferenceStore().getPushToken();
        // A cached token is tried first. connect reports its failures later through its callback,
        // and only an exception thrown right here falls through to requesting a new token.
        if (!StringUtil.isEmpty(token)) {
            logger.info("CXPush", "pushUserLogin use cachedToken");
            try {
                ConnectInfo info = new ConnectInfo();
                // ConnectInfo carries the session id as its user id, and scheduleRetry later
                // compares that id with the current session.
                info.setUserId(uniqueId);
                info.setUserType(userType);
                info.setToken(token);
                connect(info);
                return;
            } catch (Exception e) {
                logger.logError("CXPush", "pushUserLogin connect error", e);
            }
        }


        // With no usable cached token, asks the server to create one for this session id and user
        // type.
        MessageSender authenticate = new MessageSender();
        authenticate.setFromUserUniqueId(uniqueId);
        authenticate.setFromUserType(userType);

        //noinspection unchecked
        serviceProvider.getPushApi().createRongCloudToken(authenticate)
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .doOnNext(new ErrorCheckConsumer())
                .observeOn(schedulerProvider.computeScheduler())
                .subscribe(new io.reactivex.Observer() {
                    // Kept so disconnect can cancel this request while it is still running.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable b) {
                        disposableRef = new WeakReference<>(b);
                    }

                    @Override
                    public void onNext(Object t) {
                        // The observer is raw, so the item is cast back to the typed response
                        // here.
                        BaseResponse<RongCloudTokenResult> response = (BaseResponse) t;
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logError("CXPush", "pushUserLogin onError", e);
                        // This path ends without scheduling a retry.
                        if (e instanceof PushException) {
                            // 前面已经输出日志，这里不需要重复输出
                            return;
                        }
                        // When handleForceLogout reports the server error as handled, no retry is
                        // scheduled.
                        if (e instanceof ApiException &&
                                ErrorCheckConsumer.handleForceLogout(((ApiException) e).getError())) {
                            return;
                        }
                        // Any other failure clears the cached token and retries after a longer
                        // delay.
                        scheduleRetry(false, uniqueId, userType);
                    }

                    @Override
                    public void onComplete() {
                        // EMPTY
                    }

                    public void handleResponse(BaseResponse<RongCloudTokenResult> response) {
                        // Drops the response if the user logged out or switched sessions while the
                        // request was running.
                        if (isLoginStale(uniqueId, userType)) return;
                        // 处理数据
                        RongCloudTokenResult rongCloudTokenResult = response.getBody();
                        RongCloudTokenResult.RongCloudToken rongCloudToken = null;

                        if (rongCloudTokenResult != null) {
                            rongCloudToken = rongCloudTokenResult.getRongCloudToken();
                        }
                        // A missing body, a missing token object or an empty token ends here with
                        // neither a connect nor a retry.
                        if (rongCloudToken != null) {
                            String token = rongCloudToken.getToken();
                            logger.info("CXPush", String.format("pushUserLogin[%s, %s, %s]", userId, userType, uniqueId));

                            if (!StringUtil.isEmpty(token)) {
                                // The token is cached before connecting, so the next loginPush can
                                // skip the request.
                                CXiaoApp.getInstance().getAppComponent().getPreferenceStore().setPushToken(token);

                                try {
                                    ConnectInfo info = new ConnectInfo();
                                    info.setUserId(uniqueId);
                                    info.setUserType(userType);
                                    info.setToken(token);
                                    connect(info);
                                } catch (Exception e) {
                                    logger.logError("CXPush", "pushUserLogin connect error", e);
                                    // Routed through onError so that this failure ends the attempt
                                    // without a retry.
                                    onError(new PushException(e));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns true when the session has no token, or when its session id or user type differs from
     * the values this attempt started with. Responses and retries for such attempts are dropped.
     * Example: a retry captured for session A after the user switched to session B returns true
     * and does nothing.
     */
    private boolean isLoginStale(String uniqueId, String userType) {
        UserSession session = UserSession.getInstance();
        return session.getToken() == null ||
                !StringUtil.equals(uniqueId, session.getSessionId()) ||
                !StringUtil.equals(userType, session.getUserType());
    }

    /**
     * 连接成功
     *
     * @param userId 连接成功的userId
     */
    protected void onConnectSuccess(String userId) {
        // Resets the backoff, so a later failure starts again from a 1250 ms wait.
        retryDelay = 625L;
    }

    /**
     * 重连
     *
     * @param info 连接信息
     */
    protected void reconnect(ConnectInfo info) {
        // A rejected token goes through the same backoff; scheduleRetry clears the cached token,
        // so the next loginPush requests a fresh one.
        scheduleRetry(true, info.getUserId(), info.getUserType());
    }

    protected void scheduleRetry(boolean fromTokenIncorrect, String uniqueId, String userType) {
        // Stale attempts return before the cached token is cleared, so a newer session's token is
        // left in place.
        if (isLoginStale(uniqueId, userType)) return;
        // 清除缓存
        CXiaoApp.getInstance().getAppComponent().getPreferenceStore().setPushToken("");
        // 每次重试间隔翻倍
        if (retryDelay < MAX_RETRY_DELAY) {
            // Doubling happens before the first post, so the first retry waits 1250 ms; 5000
            // doubles to 10000, and from then on the delay stays at 10000.
            retryDelay = retryDelay * 2L;
        }

        // Only one retry is ever queued: a new schedule replaces any pending one and restarts its
        // timer.
        handler.removeMessages(MSG_RETRY);
        handler.sendEmptyMessageDelayed(MSG_RETRY, retryDelay);
    }

    /**
     * 让App和云推送进行连接
     *
     * @param info 连接信息
     */
    public void connect(final ConnectInfo info) {
        logger.info("CXPush",
                String.format("pushConnect(%s, %s)",
                        StringUtil.orEmpty(info.getUserId()),
                        StringUtil.orEmpty(info.getUserType())));

        // The result arrives later through the callback. An incorrect token schedules a retry,
        // success resets the backoff, and other errors are only logged with no retry.
        RongIM.connect(info.getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                logger.warn("CXPush", "onTokenIncorrect");
                reconnect(info);
            }

            @Override
            public void onSuccess(String userId) {
                logger.info("CXPush", String.format("onSuccess(%s)", userId));
                onConnectSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                logger.error("CXPush", String.format("onError(%s)", errorCode));
            }
        });
    }

    /**
     * 告诉云推送服务器, App断开
     */
    public void disconnect() {
        logger.info("CXPush", "pushDisconnect");
        // Pending retries are removed first, so a queued loginPush cannot reconnect after logout.
        handler.removeMessages(MSG_RETRY);
        // 清除Token
        CXiaoApp.getInstance().getAppComponent().getPreferenceStore().setPushToken("");
        // 取消网络请求
        if (disposableRef != null) {
            io.reactivex.disposables.Disposable disposable = disposableRef.get();
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        RongIM.getInstance().logout();
    }

    /**
     * 连接状态改变监听
     */
    private class ConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            logger.info("CXPush", "ConnectionStatus: " + connectionStatus);
            onConnectionStatusChanged(connectionStatus);
        }
    }

    protected void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Only a kick by another client is acted on; every other status is only logged by the
        // listener.
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                onKickedOffline();
                break;
        }
    }

    protected void onKickedOffline() {
        // 让下一个事件执行
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failure to store the kicked-offline flag is ignored, so the forced logout
                    // still happens.
                    CXiaoApp.getInstance().getAppComponent().getPreferenceStore().setKickOfflineMessage("1");
                } catch (Exception ex) {
                    // EMPTY
                }
                LogoutProcess.forceLogout();
            }
        });
    }

    /**
     * 消息接收监听
     */
    private class MessageReceiver implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int left) {
            return onMessageReceived(message, left);
        }
    }

    /**
     * By default nothing is consumed and false is returned; subclasses override this to handle
     * incoming messages.
     */
    protected boolean onMessageReceived(Message message, int left) {
        return false;
    }

    private class HandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            // Any other message code is left unhandled.
            switch (msg.what) {
                case MSG_RETRY:
                    loginPush();
                    return true;
            }
            return false;
        }
    }

    /**
     * Marks a connect failure that handleResponse has already logged. It is an inner class, so
     * creating one needs a PushManager instance.
     */
    public class PushException extends RuntimeException {
        public PushException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Holds the token and the identity used for one connect. userId holds the session's unique id,
     * which reconnect passes back to scheduleRetry.
     */
    public static class ConnectInfo {
        private String token;
        private String userId;
        private String userType;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }
    }
}
