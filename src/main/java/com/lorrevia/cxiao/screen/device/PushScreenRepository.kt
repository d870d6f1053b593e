/*
 * Connects the screen device to RongCloud push by itself whenever no user session token exists.
 * Every connect attempt goes through message 1 on handler2: scheduleConnect and the self-managed
 * retry post it, and ConnectCallback runs connectPush. connectPush first tries the token cached in
 * the screen settings and otherwise requests a new one from the screen API. A failure that carries
 * neither an error token nor an app key clears the cached token and reposts message 1 with a
 * doubling delay, which onConnectSuccess resets. SYSTEM command messages named "screen" are parsed
 * into AppAction and dispatched, and all other messages go to the superclass.
 */
package com.lorrevia.cxiao.screen.device

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.lorrevia.cxiao.model.PushManager
import com.lorrevia.cxiao.model.UserSession
import com.lorrevia.cxiao.model.entity.BaseResponse
import com.lorrevia.cxiao.model.entity.RongCloudTokenResult
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.api.model.AppAction
import com.lorrevia.cxiao.screen.system.CXSAppUpdateService
import com.lorrevia.cxiao.util.GsonHolder
import com.lorrevia.cxiao.util.StringUtil
import io.reactivex.disposables.Disposable
import io.rong.imlib.RongIMClient
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.CommandMessage

/**
 * 屏设备在没有用户登录时，自己获取token连接推送
 */
class PushScreenRepository constructor(context: Context) : PushManager(context) {

    private val appContext = context
    /**
     * The Handler(Callback) constructor binds to the Looper of the thread that constructs this
     * repository.
     */
    private val handler2 = Handler(ConnectCallback())

    /**
     * Current backoff in ms. scheduleRetry doubles it before each self-managed retry, and
     * onConnectSuccess resets it to RETRY_DELAY.
     */
    private var retryDelayMs: Long = RETRY_DELAY

    /**
     * The token request started by connectPush, if one is pending.
     */
    @Volatile
    private var tokenRequest: Disposable? = null

    companion object {

        /**
         * Because scheduleRetry doubles before posting, retry delays run 1250, 2500, 5000, 10000,
         * 20000 and 40000 ms. After that they stay at 40000 because 40000 is not below the cap
         * check.
         */
        private val RETRY_DELAY = 625L;
    }

    fun scheduleConnect() {
        // 屏专用，用handler2单独处理connect
        handler2.removeMessages(1)
        // Removing the pending message first collapses repeated calls into one connect attempt 300
        // ms after the last call.
        handler2.sendEmptyMessageDelayed(1, 300)
    }

    private inner class ConnectCallback : Handler.Callback {

        override fun handleMessage(msg: android.os.Message): Boolean {
            // Returning true for every message keeps the Handler from falling through to its own
            // handleMessage; only what == 1 triggers a connect.
            if (msg.what == 1) {
                connectPush()
            }

            return true
        }
    }

    // 连接推送，如果有登录的用户则停止
    private fun connectPush() {
        logger.info("CXSPushRepository", "pushScreenConnect");

        // While a user session token exists, the screen does not connect on its own.
        if (hasUserLogin()) {
            return;
        }

        // 检查是否已经在链接或者已经链接，同时没有用户登录
        RongIMClient.getInstance().apply {
            val connectStatus = currentConnectionStatus;
            // Avoids starting a second connection while one is in progress or established; any
            // other status proceeds.
            if (connectStatus in arrayOf(ConnectionStatus.CONNECTING, ConnectionStatus.CONNECTED)) {
                logger.warn("CXSPushRepository", "pushScreenConnect connectStatus[$connectStatus]")
                return;
            }
        }

        val cachedServerToken =
            CXSConfig.instance.logDeviceInfo().getScreenSettings().screenToken
        // A non-empty cached token is tried first. If connect throws, the error is logged and
        // execution falls through to requesting a fresh token.
        if (!StringUtil.isEmpty(cachedServerToken)) {
            logger.info("CXSPushRepository", "pushScreenConnect use cachedToken")
            try {
                connect(ConnectInfo().apply {
                    token = cachedServerToken
                })
                return
            } catch (e: Exception) {
                logger.logError("CXSPushRepository", "pushScreenConnect connect error", e)
            }
        }

        logger.info("CXSPushRepository", "pushScreenConnect get new")
        // The request runs on the background scheduler and is observed on the compute scheduler.
        // safeSubscribe routes exceptions thrown from onNext to onError, which is how the throws
        // below reach the retry logic.
        CXSConfig.instance.logDeviceInfo().getVersionRepository().getScreenApi().createRongCloudToken()!!
            .subscribeOn(schedulerProvider.backgroundScheduler())
            .observeOn(schedulerProvider.computeScheduler())
            .safeSubscribe(object : io.reactivex.Observer<BaseResponse<RongCloudTokenResult>> {

                override fun onSubscribe(d: Disposable) {
                    // Kept so disconnect can dispose a request that is still pending.
                    tokenRequest = d
                }

                override fun onNext(t: BaseResponse<RongCloudTokenResult>) {
                    // A user may have logged in while the request was in flight, so the response
                    // is dropped.
                    if (hasUserLogin()) {
                        return;
                    }

                    val rongCloudToken = t.body?.rongCloudToken
                    if (rongCloudToken != null) {
                        val serverToken: String? = rongCloudToken.token
                        val id = rongCloudToken.rongCloudUserUniqueId

                        val log = String.format("pushScreenConnect[%s]", id)
                        logger.info("CXSPushRepository", log)

                        if (!StringUtil.isEmpty(serverToken)) {
                            // Cached before connecting so later connectPush calls reuse it without
                            // a network request, until scheduleRetry clears it.
                            CXSConfig.instance.logDeviceInfo().getScreenSettings().screenToken = serverToken!!;
                            try {
                                connect(ConnectInfo().apply {
                                    token = serverToken
                                })
                                return
                            } catch (e: Exception) {
                                logger.logError("CXSPushRepository", "pushScreenConnect connect error", e)
                                // Wrapping the error in PushException tells onError that connect
                                // was already attempted, so no retry is scheduled from here.
                                throw PushException(e)
                            }
                        }
                    }

                    // Reached when the body, rongCloudToken or token is missing, and onError then
                    // schedules a retry.
                    throw RuntimeException("无法获取token")
                }

                override fun onError(e: Throwable) {
                    logger.logError("CXSPushRepository", "pushScreenConnect onError", e)
                    if (e is PushException) {
                        // connect 已经调用过了
                        return;
                    }
                    // Any other failure, such as a failed request or a missing token, takes the
                    // self-managed backoff path because both error arguments are null.
                    scheduleRetry(false, null, null)
                }

                override fun onComplete() {}
            })
    }

    /**
     * 没有用户登录时由屏自己连接推送
     */
    fun shouldConnect(): Boolean {
        return !hasUserLogin()
    }

    private fun hasUserLogin(): Boolean {
        val user = UserSession.getInstance().token

        // The inner return exits hasUserLogin with true, after logging, as soon as a token exists;
        // a null token yields false.
        return user?.run {
            logger.warn("CXSPushRepository", "pushScreenConnect user[$this] logined")
            return true
        } ?: false
    }

    override fun onConnectSuccess(userId: String) {
        super.onConnectSuccess(userId)
        // Resets the backoff so the next failure starts again at 1250 ms.
        retryDelayMs = RETRY_DELAY
    }

    override fun scheduleRetry(connected: Boolean, errorToken: String?, errorAppKey: String?) {
        // The two branches are disjoint. With neither an error token nor an app key, the screen
        // retries on its own, but only when no user is logged in. With both present, the
        // superclass retry runs. A call with exactly one of the two schedules nothing.
        if (StringUtil.isEmpty(errorToken) && StringUtil.isEmpty(errorAppKey)) {
            val loginUser = UserSession.getInstance()
            if (loginUser.token == null) {
                // Clearing the cached token forces the next connectPush to request a fresh one.
                CXSConfig.instance.logDeviceInfo().getScreenSettings().screenToken =
                    ""

                // 如果是未登录，自己处理retry：清除缓存的token，延迟后重新申请
                if (retryDelayMs < 40000) {
                    retryDelayMs *= 2
                }
                // 在屏handler2中引用
                handler2.removeMessages(1)
                // Replaces any queued connect so at most one retry is pending.
                handler2.sendEmptyMessageDelayed(1, retryDelayMs)
            }
        }

        if (!StringUtil.isEmpty(errorToken) && !StringUtil.isEmpty(errorAppKey)) {
            super.scheduleRetry(connected, errorToken, errorAppKey)
        }
    }

    override fun onMessageReceived(message: Message, nLeft: Int): Boolean {

        // Screen command messages never reach the superclass. If the JSON payload fails to parse,
        // the error is logged and the result is null, so dispatch is skipped.
        if (message.conversationType == Conversation.ConversationType.SYSTEM
            && "RC:CmdMsg" == message.objectName
        ) {
            // 收到cmd消息
            val cmdMessage = message.content as CommandMessage?
            if (cmdMessage != null && "screen" == cmdMessage.name) {

                val cmd = try {
                    GsonHolder.getGson().fromJson(cmdMessage.data, AppAction::class.java)
                } catch (e: Exception) {
                    logger.logError("CXSPushRepository", "onRCMessageReceived fromJson error", e)
                    null
                }

                if (cmd != null) {
                    dispatchCommand(cmd)
                }

                // 无论如何都返回true，丢弃
                return true
            }
        }

        // Every other message is passed to the superclass, and true is returned whatever it
        // returns.
        super.onMessageReceived(message, nLeft)
        return true
    }

    private fun dispatchCommand(cmd: AppAction) {
        val action = cmd.action
        if (action != null) {
            // A null action, or any action other than 101, 102 and 103, is ignored without
            // logging.
            when (action) {
                // 绑定更新
                "101" -> handleBindUpdate(cmd)
                // 解绑
                "102" -> handleUnbind(cmd)
                // 执行应用升级
                "103" -> {
                    appContext.startService(Intent(appContext, CXSAppUpdateService::class.java))
                }
            }
        }
    }

    /**
     * 绑定更新（包含绑定和更新）
     */
    private fun handleBindUpdate(cmd: AppAction) {
        val appType = cmd.appType;
        // A null or blank appType adds nothing to the pull repository.
        if (appType == null || appType.isBlank()) return;

        CXSConfig.instance.logDeviceInfo().getDeviceRepository().pullRepository.addAppType(appType)
    }

    private fun handleUnbind(cmd: AppAction) {
        // No fields of the command are read here; it only schedules a fresh bind-info fetch.
        CXSConfig.instance.logDeviceInfo().getDeviceRepository().pullRepository.scheduleBindInfoFetch()
    }

    override fun disconnect() {
        // Removes a queued connect and disposes any in-flight token request before the superclass
        // disconnects.
        handler2.removeMessages(1)
        tokenRequest?.dispose()
        tokenRequest = null
        super.disconnect()
    }

    override fun onKickedOffline() {
        val loginUser = UserSession.getInstance()
        // Kick-offline handling runs only while a user session token exists; for the screen's own
        // connection it returns at once.
        if (loginUser.token == null) {
            return
        }
        super.onKickedOffline()
    }

    /**
     * The empty body means no third-party push is set up for the screen.
     */
    override fun setupThirdPartyPush() {}
}
