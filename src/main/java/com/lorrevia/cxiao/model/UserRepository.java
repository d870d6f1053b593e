package com.lorrevia.cxiao.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.arch.CXObserverModelData;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.database.bean.AccountInfo;
import com.lorrevia.cxiao.model.bean.Credentials;
import com.lorrevia.cxiao.model.bean.GroupInfo;
import com.lorrevia.cxiao.model.bean.PostItem;
import com.lorrevia.cxiao.model.bean.ReplyItem;
import com.lorrevia.cxiao.model.bean.SettingItem;
import com.lorrevia.cxiao.model.bean.TopicInfo;
import com.lorrevia.cxiao.model.database.dao.AccountDao;
import com.lorrevia.cxiao.model.database.dao.CredentialsDao;
import com.lorrevia.cxiao.model.database.dao.GroupDao;
import com.lorrevia.cxiao.model.database.dao.PostDao;
import com.lorrevia.cxiao.model.database.dao.ReplyDao;
import com.lorrevia.cxiao.model.database.dao.SettingDao;
import com.lorrevia.cxiao.model.database.dao.TopicDao;
import com.lorrevia.cxiao.model.entity.AppInfo;
import com.lorrevia.cxiao.model.entity.AppItem;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.Group;
import com.lorrevia.cxiao.model.entity.GroupBundle;
import com.lorrevia.cxiao.model.entity.GroupUser;
import com.lorrevia.cxiao.model.entity.GroupUserInfoResponse;
import com.lorrevia.cxiao.model.entity.LoginRequest;
import com.lorrevia.cxiao.model.entity.MediaUser;
import com.lorrevia.cxiao.model.entity.PasswordForm;
import com.lorrevia.cxiao.model.entity.PasswordReset;
import com.lorrevia.cxiao.model.remote.entity.UserSession;
import com.lorrevia.cxiao.model.entity.UserTypesResponse;
import com.lorrevia.cxiao.model.rx.ObservableFactory;
import com.lorrevia.cxiao.model.convert.GroupMemberMapping;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.PersistentSaveConsumer;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.cxiao.model.session.DataStoreFactory;
import com.lorrevia.cxiao.util.Checkable;
import com.lorrevia.cxiao.util.CryptoUtil;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.GsonHolder;
import com.lorrevia.cxiao.util.PrefsCipher;
import com.lorrevia.cxiao.util.SingleCallback;
import com.lorrevia.cxiao.util.StorageUtil;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.disposable.PreferenceListenerCancellable;
import com.lorrevia.data.provider.DaoFactory;
import com.lorrevia.data.provider.Transaction;

import io.a.d.g;
import io.a.f_2;
import io.a.g_2;
import io.a.h_2;
import io.a.i_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class UserRepository extends BaseRepository {

    private Context context;

    public UserRepository(Context context) {
        this.context = context;
    }

    /**
     * This carries the login response and the optional additional-data response into resolveLogin.
     */
    private class LoginResult {
        private BaseResponse<UserSession> loginResp;
        private BaseResponse<GroupBundle> additional;

        public BaseResponse<UserSession> getLoginResp() {
            return loginResp;
        }

        public void setLoginResp(BaseResponse<UserSession> loginResp) {
            this.loginResp = loginResp;
        }

        public BaseResponse<GroupBundle> getAdditional() {
            return additional;
        }

        public void setAdditional(BaseResponse<GroupBundle> additional) {
            this.additional = additional;
        }
    }

    public class LoginState {
        private BaseResponse<UserSession> resp;
        /**
         * Status stays 0 unless the server returned data; otherwise it holds the code from
         * saveLoginResp.
         */
        private int status = 0;

        protected LoginState() {
        }

        public int getStatus() {
            return status;
        }

        public BaseResponse<UserSession> getResp() {
            return resp;
        }

        protected void setStatus(int status) {
            this.status = status;
        }

        protected void setResp(BaseResponse<UserSession> resp) {
            this.resp = resp;
        }
    }

    public NetworkBoundResource<LoginState> login2(final String type, final String userId, final String password,
                                                   final boolean checkStatus) {
        logger.info("UserRepository", String.format("login(%s)", userId));
        return new NetworkBoundResource<LoginState>() {
            @Override
            protected f_2<LoginState> createRemoteSource() {
                return f_2.a(new h_2<LoginResult>() {
                    @Override
                    public void a(g_2<LoginResult> emitter) throws Exception {
                        LoginRequest loginRequest = new LoginRequest();
                        loginRequest.setAccount(userId);
                        loginRequest.setPassword(password);
                        loginRequest.setClientId(App.getClientId());
                        BaseResponse<UserSession> resp =
                                (BaseResponse) ApiClient.accountApi().login(type, loginRequest).d();
                        LoginResult result = new LoginResult();
                        result.setLoginResp(resp);

                        // Additional data is requested only for a successful and complete login. A
                        // failed response still produces a result, so resolveLogin can expose it
                        // through LoginState.
                        if (resp.isSuccess()) {
                            UserSession data = resp.getData();
                            // Incomplete data, or a status "2" account when checkStatus is set,
                            // yields a result without additional data, and CurrentUser is left
                            // untouched.
                            if (data == null || !isLoginSuccessful(data, checkStatus)) {
                                emitter.a(result);
                                emitter.J_();
                                return;
                            }

                            UserSession.UserInfo userInfo = data.getUserInfo();
                            // The session id stays null here. saveLoginResp sets it to the account
                            // id only after the login has been stored.
                            applyUserInfo(null, userInfo.getUserId(), userInfo.getUserName(),
                                    StorageUtil.firstEntry(data.getUserAllTypes()).getKey(),
                                    data.getToken(),
                                    data.getBusinessServer().getUrl(),
                                    data.getFileServer().getUrl(),
                                    data.getH5Server().getUrl());

                            // A failure is only logged. additional stays null, and saveLoginResp
                            // then returns 3.
                            try {
                                result.setAdditional((BaseResponse) ApiClient.userApi().getAdditional().d());
                            } catch (Exception e) {
                                log.error("UserRepository", "getAdditional error", e);
                            }
                        }
                        emitter.a(result);
                        emitter.J_();
                    }
                })
                        .b(ThreadUtils.io())
                        .a(ThreadUtils.main())
                        .b(new g<LoginResult, LoginState>() {
                            @Override
                            public LoginState a(LoginResult result) throws Exception {
                                return resolveLogin(result, checkStatus);
                            }
                        });
            }

            @Override
            public void onReady() {
                cancelLocal();
                cancelRemote();
            }
        };
    }

    private LoginState resolveLogin(LoginResult result, boolean checkStatus) {
        BaseResponse<UserSession> resp = result.getLoginResp();
        LoginState loginState = new LoginState();
        loginState.setResp(resp);

        if (!resp.isSuccess()) {
            return loginState;
        }

        UserSession data = resp.getData();
        if (data == null) {
            return loginState;
        }

        // This runs whenever the server returned data, even data that isLoginSuccessful rejected.
        // For that reason saveLoginResp repeats the completeness checks and returns 0 or 2 for
        // such data.
        int status = saveLoginResp(data, result.getAdditional(), checkStatus);
        loginState.setStatus(status);

        return loginState;
    }

    private boolean isIncomplete(UserSession data) {
        UserSession.UserInfo userInfo = data.getUserInfo();
        String token = data.getToken();
        UserSession.ServerConfig business = data.getBusinessServer();
        UserSession.ServerConfig file = data.getFileServer();
        UserSession.ServerConfig h5 = data.getH5Server();
        LinkedHashMap<String, String> userTypes = data.getUserAllTypes();

        // Every field listed here is required: a user id of at least 1, a user name, a token,
        // three non-empty server URLs and at least one user type. Callers dereference these
        // afterwards without further checks, e.g. firstEntry on the user types.
        if (userInfo == null
                || userInfo.getUserId() == null || userInfo.getUserId() < 1
                || StringUtil.isEmpty(userInfo.getUserName())
                || StringUtil.isEmpty(token)
                || business == null || StringUtil.isEmpty(business.getUrl())
                || file == null || StringUtil.isEmpty(file.getUrl())
                || h5 == null || StringUtil.isEmpty(h5.getUrl())
                || userTypes == null || userTypes.isEmpty()) {

            return true;
        }
        return false;
    }

    private boolean isLoginSuccessful(UserSession data, boolean checkStatus) {
        UserSession.Account account = data.getAccount();
        if (account == null || StringUtil.isEmpty(account.getId())) {
            return false;
        }

        if (isIncomplete(data)) {
            return false;
        }

        // With checkStatus set, status "2" counts as not successful here, so no additional data is
        // fetched. saveLoginResp handles this status separately.
        if (checkStatus && "2".equals(account.getStatus())) {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 on failure, 1 when the login was stored, 2 when the account status requires
     * further handling and 3 when the additional user data is missing.
     */
    private int saveLoginResp(UserSession data, BaseResponse<GroupBundle> additional,
                              boolean checkStatus) {
        UserSession.Account account = data.getAccount();
        UserSession.UserInfo userInfo = data.getUserInfo();
        String token = data.getToken();
        UserSession.ServerConfig business = data.getBusinessServer();
        UserSession.ServerConfig file = data.getFileServer();
        UserSession.ServerConfig h5 = data.getH5Server();
        LinkedHashMap<String, String> userTypes = data.getUserAllTypes();

        if (account == null || StringUtil.isEmpty(account.getId()) || isIncomplete(data)) {
            logger.warn("UserRepository", "登录返回信息不正确");
            return 0;
        }

        // This check must stay ahead of the additional-data check. login2 never fetches additional
        // data for a status "2" account when checkStatus is set, so moving it below would turn
        // every such login into 3.
        if (checkStatus && "2".equals(account.getStatus())) {
            // The response is only cached in preferences and the account id recorded; the database
            // is not written.
            cacheLoginResp(data);
            CXiaoApp.getInstance().getConfig().getAccountConfig().setAccountId(account.getId());
            return 2;
        }

        if (additional == null || !additional.isSuccess()) {
            return 3;
        }

        GroupBundle groupBundle = additional.getData();
        String userId = userInfo.getUid();
        String userType = StorageUtil.firstEntry(userTypes).getKey();
        // The token is encrypted with the uid as key, and the same uid is stored as the row's
        // value. A null result means encryption failed; in that case nothing is written.
        String encryptedToken = CryptoUtil.encrypt(token, userId);
        if (encryptedToken == null) {
            return 0;
        }

        // The credentials, settings, reply and additional-data writes commit together or not at
        // all. The finally block ends the transaction on every path.
        Transaction tx = null;
        boolean committed;
        try {
            tx = Transaction.begin();

            SettingDao settingDao = DaoFactory.getDao(SettingDao.class);
            ReplyDao replyDao = DaoFactory.getDao(ReplyDao.class);

            String dateTime = DateFormatter.format(new Date());

            {
                Credentials credentials = new Credentials();
                credentials.setUsername(userId);
                // "open" marks an active login for this user; clearLoginRecord inserts "close" for
                // the same user on logout.
                credentials.setPassword("open");
                DaoFactory.getDao(CredentialsDao.class).insert(credentials);
            }

            {
                // Every existing row is set to version 0 before the new row is inserted with
                // version 2. Version 2 is the value loadUserInfo queries with, and
                // clearLoginRecord later sets 1 on logout.
                SettingItem cs = new SettingItem();
                cs.setVersion(0);
                settingDao.updateAll(cs);
                cs = (SettingItem) cs.save();

                // Field layout read back by loadUserInfo: key is the account id, label the
                // encrypted token, value the uid, and defaultValue, unit and type hold the
                // business, file and h5 configs as JSON. Description holds the account status.
                cs.setKey(account.getId());
                cs.setLabel(encryptedToken);
                cs.setValue(userId);
                cs.setVersion(2);
                cs.setHint(dateTime);
                cs.setDefaultValue(GsonHolder.get().toJson(business));
                cs.setUnit(GsonHolder.get().toJson(file));
                cs.setType(GsonHolder.get().toJson(h5));
                cs.setDescription(account.getStatus());
                settingDao.insert(cs);
            }

            {
                ReplyItem item = new ReplyItem();
                item.setAuthorName(userId);
                item.setRealName(userInfo.getRealName());
                item.setAvatar(userInfo.getAvatar());
                item.setPhone(userInfo.getPhone());
                item.setLoginTime(dateTime);
                item.setCreatedAt(userType);
                item.setUserName(userInfo.getUserName());
                replyDao.insert(item);
            }

            // No transaction is opened here because one is already active. saveUserAdditional then
            // returns false even on success and rethrows its errors, so a failure lands in the
            // catch below and yields 0. Its return value is deliberately not used.
            saveUserAdditional(groupBundle, DataStoreFactory.create(userId, userType));

            committed = tx.commit();
        } catch (Exception e) {
            logger.error("UserRepository", "saveLoginResp error", e);
            return 0;
        } finally {
            if (tx != null) {
                tx.end();
            }
        }

        if (!committed) {
            logger.warn("UserRepository", "saveLoginResp failed");
            return 0;
        }

        // This runs only after a successful commit. It drops any response cached by an earlier
        // status "2" round, then sets CurrentUser with the account id as session id.
        clearLoginCache();
        CXiaoApp.getInstance().getConfig().getAccountConfig().setAccountId(account.getId());
        applyUserInfo(account.getId(), userInfo.getUserId(), userInfo.getUserName(), userType,
                token, business.getUrl(), file.getUrl(), h5.getUrl());
        return 1;
    }

    /**
     * Replaces the stored additional data of the given store. Opens its own transaction only when
     * none is active; without an own transaction the result is false and errors are rethrown.
     */
    private boolean saveUserAdditional(GroupBundle bundle, DataStore store) {
        Transaction tx = null;
        try {
            if (!Transaction.isActive()) {
                tx = Transaction.begin();
            }
            TopicDao topicDao = DaoFactory.getDao(TopicDao.class);
            GroupDao groupDao = DaoFactory.getDao(GroupDao.class);
            PostDao postDao = DaoFactory.getDao(PostDao.class);
            AccountDao accountDao = DaoFactory.getDao(AccountDao.class);
            // The store's existing rows are deleted first, so the bundle replaces them. A null
            // bundle leaves the store empty.
            topicDao.deleteAll(store);
            groupDao.deleteAll(store);
            postDao.deleteAll(store);
            accountDao.deleteAll(store);

            if (bundle != null) {
                {
                    List<GroupUser> subscribes = bundle.getSubscribes();
                    if (subscribes != null && !subscribes.isEmpty()) {
                        TopicInfo item = null;
                        for (GroupUser subscribe : subscribes) {
                            // Null, deleted and id-less entries are skipped. Members below are
                            // skipped only when null or deleted, with no id check.
                            if (subscribe == null || subscribe.isDeleted()
                                    || subscribe.getId() == null) {
                                continue;
                            }
                            if (item == null) {
                                item = new TopicInfo();
                            } else {
                                item = (TopicInfo) item.save();
                            }

                            // Rows are tagged with the store's user id in name and its user type
                            // in id.
                            item.setName(store.getUserId());
                            item.setId(store.getUserType());
                            ModelCopier.copy(subscribe, item);
                            // Subscriber role "4" maps to 2 and any other role to 1. Publishers
                            // below always get 2.
                            item.setRole("4".equals(subscribe.getRole()) ? 2 : 1);
                            topicDao.insert(item);
                        }
                    }
                }

                {
                    List<GroupUser> publishers = bundle.getPublishers();
                    if (publishers != null && !publishers.isEmpty()) {
                        TopicInfo item = null;
                        for (GroupUser publisher : publishers) {
                            if (publisher == null || publisher.isDeleted()
                                    || publisher.getId() == null) {
                                continue;
                            }
                            if (item == null) {
                                item = new TopicInfo();
                            } else {
                                item = (TopicInfo) item.save();
                            }

                            item.setName(store.getUserId());
                            item.setId(store.getUserType());
                            ModelCopier.copy(publisher, item);
                            item.setRole(2);
                            topicDao.insert(item);
                        }
                    }
                }

                {
                    List<AppItem> groups = bundle.getGroups();
                    if (groups != null && !groups.isEmpty()) {
                        GroupInfo item = null;
                        for (AppItem group : groups) {
                            if (group == null || group.isDeleted()
                                    || group.getId() == null) {
                                continue;
                            }
                            if (item == null) {
                                item = new GroupInfo();
                            } else {
                                item = (GroupInfo) item.save();
                            }
                            item.setName(store.getUserId());
                            item.setId(store.getUserType());
                            ModelCopier.copy(group, item);
                            groupDao.insert(item);
                        }
                    }
                }

                {
                    List<AppInfo> posts = bundle.getPosts();
                    if (posts != null && !posts.isEmpty()) {
                        PostItem item = null;
                        for (AppInfo post : posts) {
                            if (post == null || post.isDeleted() || post.getId() == null) {
                                continue;
                            }
                            if (item == null) {
                                item = new PostItem();
                            } else {
                                item = (PostItem) item.save();
                            }
                            item.setName(store.getUserId());
                            item.setId(store.getUserType());
                            ModelCopier.copy(post, item);
                            postDao.insert(item);
                        }
                    }
                }

                {
                    List<Group> members = bundle.getMembers();
                    if (members != null && !members.isEmpty()) {
                        AccountInfo item = null;
                        for (Group member : members) {
                            if (member == null || member.isDeleted()) {
                                continue;
                            }
                            if (item == null) {
                                item = new AccountInfo();
                            } else {
                                item = (AccountInfo) item.save();
                            }
                            item.setName(store.getUserId());
                            item.setId(store.getUserType());
                            ModelCopier.copy(member, item);
                            accountDao.insert(item);
                        }
                    }
                }
            }

            // Without its own transaction the result is false even when every insert worked.
            // Callers inside a transaction must not read false as failure; only the outer commit
            // decides.
            if (tx == null) {
                return false;
            }
            return tx.commit();
        } catch (Exception e) {
            logger.error("UserRepository", "handleUserAdditionalResp error", e);
            // The error is rethrown so the outer transaction's catch sees it and does not commit
            // half-replaced data.
            if (tx == null) {
                throw new RuntimeException(e);
            }
            return false;
        } finally {
            if (tx != null) {
                tx.end();
            }
        }
    }

    public boolean loadUserInfo() {
        logger.info("UserRepository", "loadUserInfo");
        try {
            SettingDao settingDao = DaoFactory.getDao(SettingDao.class);
            SettingItem item = (SettingItem) settingDao.query(String.valueOf(2)).first();
            if (item == null) {
                return false;
            }

            String userId = item.getValue();
            if (StringUtil.isEmpty(userId)) {
                return false;
            }

            String encryptedToken = item.getLabel();
            // The key is the stored uid, the same value saveLoginResp used to encrypt the token.
            String token = CryptoUtil.decrypt(encryptedToken, userId);
            if (token == null) {
                return false;
            }

            {
                CredentialsDao credentialsDao = DaoFactory.getDao(CredentialsDao.class);
                credentialsDao.query(userId, "open").first();
            }

            {
                ReplyDao replyDao = DaoFactory.getDao(ReplyDao.class);
                ReplyItem replyItem = (ReplyItem) replyDao.query(userId).first();
                if (replyItem == null) {
                    return false;
                }

                UserSession.ServerConfig business = UserSession.ServerConfig.parse(item.getDefaultValue());
                if (business == null || StringUtil.isEmpty(business.getUrl())) {
                    return false;
                }
                UserSession.ServerConfig file = UserSession.ServerConfig.parse(item.getUnit());
                if (file == null || StringUtil.isEmpty(file.getUrl())) {
                    return false;
                }
                UserSession.ServerConfig h5 = UserSession.ServerConfig.parse(item.getType());
                if (h5 == null || StringUtil.isEmpty(h5.getUrl())) {
                    return false;
                }

                // authorName holds the uid written by saveLoginResp. A non-numeric value throws
                // NumberFormatException, which the catch below turns into false.
                applyUserInfo(item.getKey(), Long.parseLong(replyItem.getAuthorName()),
                        replyItem.getParentId(), replyItem.getCreatedAt(), token,
                        business.getUrl(), file.getUrl(), h5.getUrl());

                logger.info("UserRepository", "loadUserInfo userId: " +
                        replyItem.getAuthorName());
                return true;
            }
        } catch (Exception e) {
            logger.error("UserRepository", "loadUserInfo error", e);
        }
        return false;
    }

    private void applyUserInfo(String sessionId, Long userId, String userName,
                               String userType, String token,
                               String businessUrl, String fileUrl, String h5Url) {
        CurrentUser session = CurrentUser.getInstance();
        session.setSessionId(sessionId);
        session.setUserId(userId);
        session.setUserName(userName);
        session.setUserType(userType);
        session.setToken(token);
        session.setBusinessUrl(businessUrl);
        session.setFileUrl(fileUrl);
        session.setH5Url(h5Url);
        // The crash report key combines id and type, e.g. user id 42 with type "1" gives "42:1".
        CrashReport.putUserData(context, "userKey", String.format("%s:%s", String.valueOf(userId), userType));
    }

    /**
     * userId and userType are left as they were; only the session fields and URLs are cleared.
     */
    private void clearUserInfo() {
        CurrentUser session = CurrentUser.getInstance();
        session.setSessionId(null);
        session.setToken(null);
        session.setUserName(null);
        session.setBusinessUrl(null);
        session.setFileUrl(null);
        session.setH5Url(null);
        CrashReport.removeUserData(context, "userKey");
    }

    public NetworkBoundResource<Boolean> logout2(final String userId) {
        logger.info("UserRepository", String.format("logout(%s)", userId));
        // The logging-out flag and disabling push take effect when logout2 is called, not when the
        // local source runs.
        App.setLoggingOut(true);
        CXiaoApp.getInstance().disablePush();

        return new NetworkBoundResource<Boolean>() {
            @Override
            protected f_2<Boolean> createLocalSource() {
                return f_2.b(userId).b(ThreadUtils.main())
                        .b(new g<String, Boolean>() {
                            @Override
                            public Boolean a(String s) throws Exception {
                                return clearLoginedUser(s);
                            }
                        });
            }
        };
    }


    /**
     * The method is synchronized so concurrent clears do not interleave. CurrentUser is cleared
     * only when the database record was cleared.
     */
    public synchronized boolean clearLoginedUser(String userId) {
        logger.info("UserRepository", String.format("clearLoginedUserInfo(%s)", userId));

        if (clearLoginRecord(userId)) {
            clearUserInfo();
            logger.info("UserRepository", String.format("clearLoginedUserInfo(%s) ok", userId));
            return true;
        }

        return false;
    }

    private boolean clearLoginRecord(String userId) {
        Transaction tx = null;
        try {
            tx = Transaction.begin();

            // The token and server configs are blanked and version set to 1, so loadUserInfo's
            // query with 2 no longer matches this user.
            SettingItem settingItem = new SettingItem();
            settingItem.setLabel("");
            settingItem.setDefaultValue("");
            settingItem.setUnit("");
            settingItem.setType("");
            settingItem.setVersion(1);
            settingItem.setDescription("");
            DaoFactory.getDao(SettingDao.class).update(settingItem, userId);

            ReplyItem replyItem = new ReplyItem();
            // The reply row's uid receives the logout time.
            replyItem.setUid(DateFormatter.format(new Date()));
            DaoFactory.getDao(ReplyDao.class).update(replyItem, userId);

            Credentials credentials = new Credentials();
            credentials.setUsername(userId);
            credentials.setPassword("close");
            DaoFactory.getDao(CredentialsDao.class).insert(credentials);

            return tx.commit();
        } catch (Exception e) {
            logger.error("UserRepository", "clearLoginInfo error", e);
            return false;
        } finally {
            if (tx != null) {
                tx.end();
            }
        }
    }

    /**
     * This file name must match the one clearLoginCache deletes.
     */
    private SharedPreferences loginPrefs() {
        return context.getSharedPreferences("cached_login_resp", Context.MODE_PRIVATE);
    }

    private class LoginPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        private SingleCallback<? super UserSession> callback;

        public LoginPrefsListener(SingleCallback<? super UserSession> callback) {
            this.callback = callback;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String s) {
            // Any key change rereads the whole cached response. readLoginResp also fills
            // CurrentUser as a side effect, and the callback receives null when the cache is empty
            // or invalid.
            UserSession loginResp = readLoginResp(preferences);
            callback.onResult(loginResp);
        }
    }

    public Checkable observeLoginResp(SingleCallback<? super UserSession> callback) {
        SharedPreferences preferences = loginPrefs();
        LoginPrefsListener listener = new LoginPrefsListener(callback);
        // The callback is invoked once right away with the current cache before the cancellable is
        // returned.
        listener.onSharedPreferenceChanged(preferences, null);
        return new PreferenceListenerCancellable(preferences, listener);
    }

    public boolean cacheLoginResp(UserSession data) {
        SharedPreferences preferences = loginPrefs();

        String token = data.getToken();
        String encryptedToken = CryptoUtil.encrypt(token, data.getUserInfo().getUid());
        if (encryptedToken == null) {
            return false;
        }

        // The token is swapped for its encrypted form only while serializing, then restored. The
        // caller's object ends unchanged when these steps complete normally.
        data.setToken(encryptedToken);
        String resp = data.toJson();
        if (logger.isDebugEnabled()) {
            logger.debug("UserRepository", "cacheLoginResp");
        }
        // The entry is stored under "def", the key readLoginResp reads.
        preferences.edit().putString("def", new String(PrefsCipher.encrypt(resp.getBytes())))
                .apply();

        data.setToken(token);
        return true;
    }

    private UserSession readLoginResp(SharedPreferences preferences) {
        // An empty default means no cached response, and null is returned.
        String resp = preferences.getString("def", "");
        if (!StringUtil.isEmpty(resp)) {
            try {
                resp = new String(PrefsCipher.decrypt(resp));
            } catch (Exception e) {
                return null;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("UserRepository", "getLoginRespFrom");
            }
            UserSession data = UserSession.parse(resp);
            if (data == null) {
                return null;
            }

            if (isIncomplete(data)) {
                return null;
            }

            Long userId = data.getUserInfo().getUserId();
            String userName = data.getUserInfo().getUserName();
            LinkedHashMap<String, String> userTypes = data.getUserAllTypes();
            try {
                String token = CryptoUtil.decrypt(data.getToken(), String.valueOf(userId));
                if (token == null) {
                    return null;
                }
                data.setToken(token);
            } catch (Exception e) {
                return null;
            }

            // The restored session has no session id; only saveLoginResp sets one.
            applyUserInfo(null, userId, userName,
                    StorageUtil.firstEntry(userTypes).getKey(),
                    data.getToken(),
                    data.getBusinessServer().getUrl(),
                    data.getFileServer().getUrl(),
                    data.getH5Server().getUrl());

            return data;
        }
        return null;
    }

    public void clearLoginCache() {
        // On API 24 and later the whole file is deleted. If deletion fails, or on older versions,
        // all keys are cleared instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N &&
                context.deleteSharedPreferences("cached_login_resp")) {
            return;
        }
        loginPrefs().edit().clear().apply();
    }

    public NetworkBoundResource<UserTypesResponse> fetchProfile() {
        return new NetworkBoundResource<UserTypesResponse>() {
            @Override
            protected f_2<UserTypesResponse> createRemoteSource() {
                return ApiClient.userApi().getUserTypes()
                        .b(ThreadUtils.io())
                        .b(new ErrorCheckConsumer())
                        .b(new g<BaseResponse<UserTypesResponse>, UserTypesResponse>() {
                            @Override
                            public UserTypesResponse a(BaseResponse<UserTypesResponse> t)
                                    throws Exception {
                                return t.getData();
                            }
                        });
            }
        };
    }

    private f_2<MediaUser> fetchCachedUserInfo(final String userType) {
        final String userId = getUserId();
        return ObservableFactory.fromCache(context, userId, userInfoKey(userType), MediaUser.class)
                .b(ThreadUtils.io());
    }

    private f_2<MediaUser> fetchRemoteUserInfo(final String userType) {
        final String userId = getUserId();
        return ApiClient.userApi().getUserInfo(userId, userType)
                .b(ThreadUtils.io())
                .b(new ErrorCheckConsumer())
                .b(new g<BaseResponse<GroupUserInfoResponse>, MediaUser>() {
                    @Override
                    public MediaUser a(BaseResponse<GroupUserInfoResponse> t)
                            throws Exception {
                        GroupUserInfoResponse info = t.getData();
                        if (info != null) {
                            MediaUser p = info.getUserInfo();
                            if (p != null && p.getId() != null) {
                                return p;
                            }
                        }
                        return null;
                    }
                })
                .b(new PersistentSaveConsumer(userId, userInfoKey(userType)).build());
    }

    private String userInfoKey(String userType) {
        // For example, userType "1" gives "1/UserInfoResp". The remote fetch saves under this key
        // and the cached fetch reads it.
        return String.format("%s/UserInfoResp", userType);
    }

    public NetworkBoundResource<Boolean> switchUserType2(final String userType) {
        // The caller id is captured when the resource is created, not when the request runs.
        final String callerId = getUserId();

        final UserSwitchParams params = new UserSwitchParams();
        params.setAccount(callerId);
        params.setUserType(userType);
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected f_2<Boolean> createRemoteSource() {
                return fetchRemoteUserInfo(userType).e(new g<MediaUser, i_2<BaseResponse<GroupBundle>>>() {
                    @Override
                    public i_2<BaseResponse<GroupBundle>> a(MediaUser target) throws Exception {
                        // The target is stored before the switch request, so applySwitchParams has
                        // both the user info and the switch response.
                        params.setTarget(target);
                        return ApiClient.userApi().switchUserType(callerId, userType)
                                .b(new ErrorCheckConsumer());
                    }
                }).b(new g<BaseResponse<GroupBundle>, Boolean>() {
                    @Override
                    public Boolean a(BaseResponse<GroupBundle> resp) throws Exception {
                        if (!resp.isSuccess()) {
                            return false;
                        }
                        params.setResp(resp);
                        return applySwitchParams(params);
                    }
                });
            }
        };
    }

    private boolean applySwitchParams(UserSwitchParams params) {
        final String callerId = params.getAccount();
        final String userType = params.getUserType();

        boolean committed = false;
        Transaction tx = null;
        try {
            tx = Transaction.begin();

            MediaUser target = params.getTarget();

            ReplyItem item = new ReplyItem();
            item.setCreatedAt(userType);
            item.setRealName(target.getRealName());
            item.setAvatar(target.getAvatar());
            DaoFactory.getDao(ReplyDao.class).update(item, callerId);
            // This runs inside the transaction, so errors are rethrown into the catch and
            // committed stays false.
            saveUserAdditional((GroupBundle) params.getResp().getData(),
                    DataStoreFactory.create(callerId, userType));

            committed = tx.commit();
        } catch (Exception e) {
            logger.error("UserRepository", String.format("switchUserType(%s, %s) error", callerId,
                    userType), e);
        } finally {
            if (tx != null) {
                tx.end();
            }
        }
        // CurrentUser switches type only after the reply row and additional data were committed.
        if (committed) {
            CurrentUser.getInstance().setUserType(userType);
        }
        return committed;
    }

    public NetworkBoundResource<BaseResponse> fetchByQuery(final PasswordForm data) {
        return new NetworkBoundResource<BaseResponse>() {
            @Override
            protected f_2<BaseResponse> createRemoteSource() {
                return ApiClient.userApi().checkResetInfo(data)
                        .b(ThreadUtils.io())
                        .b(new ErrorCheckConsumer());
            }
        };
    }

    public NetworkBoundResource<BaseResponse> fetchByRequest(final PasswordReset data) {
        return new NetworkBoundResource<BaseResponse>() {
            @Override
            protected f_2<BaseResponse> createRemoteSource() {
                return ApiClient.accountApi().resetPassword(data)
                        .b(ThreadUtils.io())
                        .b(new ErrorCheckConsumer());
            }
        };
    }

    private class GroupMemberObserver extends CXObserverModelData<AGroupMember> {

        private final boolean listenAvatarChange;

        public GroupMemberObserver(Context context, boolean listenAvatarChange) {
            super(context);
            this.listenAvatarChange = listenAvatarChange;
        }

        @Override
        protected void initialize() {
            super.initialize();
            if (this.listenAvatarChange) {
                // This is the same action updateAvatarBroadcast sends when broadcast is true.
                registerFetchReceiver(new IntentFilter("com.lorrevia.cxiao.action.CHANGE_AVATAR_OF_MY_CHILD"));
            }
        }

        @Override
        protected f_2<AGroupMember> createLocalSource() {
            // The current user type is read each time a source is created, so a switch takes
            // effect on the next fetch.
            return fetchCachedUserInfo(UserRepository.this.getUserType())
                    .b(new GroupMemberMapping.UserMapper());
        }

        @Override
        protected f_2<AGroupMember> createRemoteSource() {
            return fetchRemoteUserInfo(UserRepository.this.getUserType())
                    .b(new GroupMemberMapping.UserMapper());
        }
    }

    public NetworkBoundResource<AGroupMember> observeGroupMembers(boolean listenAvatarChange) {
        return new GroupMemberObserver(context, listenAvatarChange);
    }

    public NetworkBoundResource<Boolean> refreshUserAdditional() {
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected f_2<Boolean> createRemoteSource() {
                // The store is captured when the remote source is created. A failed response or
                // null bundle returns false without deleting stored data, unlike the login path.
                final DataStore store = UserRepository.this.getDataStore();
                return ApiClient.userApi().getAdditional().b(ThreadUtils.io())
                        .b(new ErrorCheckConsumer())
                        .b(new g<BaseResponse<GroupBundle>, Boolean>() {
                            @Override
                            public Boolean a(BaseResponse<GroupBundle> resp)
                                    throws Exception {
                                if (resp.isSuccess()) {
                                    GroupBundle bundle = resp.getData();
                                    if (bundle != null) {
                                        return saveUserAdditional(bundle, store);
                                    }
                                }
                                return false;
                            }
                        });
            }
        };
    }

    public NetworkBoundResource<BaseResponse> updateAvatar(final MediaUser user) {
        // No broadcast is sent, so GroupMemberObserver instances are not told to refetch.
        return updateAvatarBroadcast(user, false);
    }

    public NetworkBoundResource<BaseResponse> updateAvatarBroadcast(final MediaUser user,
                                                                    final boolean broadcast) {
        return new NetworkBoundResource<BaseResponse>() {
            @Override
            protected f_2<BaseResponse> createRemoteSource() {
                return ApiClient.userApi().updateAvatar(user).b(ThreadUtils.io())
                        .b(new ErrorCheckConsumer())
                        .b(new io.a.d.f_2<BaseResponse>() {
                            @Override
                            public void a(BaseResponse response)
                                    throws Exception {
                                if (response.isSuccess() && broadcast) {
                                    Intent intent = new Intent("com.lorrevia.cxiao.action.CHANGE_AVATAR_OF_MY_CHILD");
                                    intent.putExtra("person_id", user.getId());
                                    LocalBroadcastManager.getInstance(UserRepository.this.context).a(intent);
                                }
                            }
                        });
            }
        };
    }

    public class UserIdGroups {
        private ArrayList<String> ids;
        private ArrayList<String> groupIds;

        public ArrayList<String> getIds() {
            return ids;
        }

        public void setIds(ArrayList<String> ids) {
            this.ids = ids;
        }

        public ArrayList<String> getGroupIds() {
            return groupIds;
        }

        public void setGroupIds(ArrayList<String> groupIds) {
            this.groupIds = groupIds;
        }

        public boolean hasAny() {
            return (this.ids != null && this.ids.size() > 0)
                    || (this.groupIds != null && this.groupIds.size() > 0);
        }
    }

    public NetworkBoundResource<HashMap<String, UserIdGroups>> loadUserGroups(
            final String[] fields, final String[] keys) {
        // This map is shared by every run of the local source and is cleared after each result.
        final HashMap<String, List<String>> groupMembers = new HashMap<>();
        return new NetworkBoundResource<HashMap<String, UserIdGroups>>() {
            @Override
            protected f_2<HashMap<String, UserIdGroups>> createLocalSource() {
                return f_2.a(DaoFactory.getDao(GroupDao.class)
                                .query(UserRepository.this.getDataStore(), fields, keys, "_id ASC").list())
                        .b(ThreadUtils.io())
                        .e(new g<List<GroupInfo>, i_2<List<AccountInfo>>>() {
                            @Override
                            public i_2<List<AccountInfo>> a(List<GroupInfo> groups) throws Exception {
                                // Example: group rows (g1,u1), (g1,u2) and (g2,u1) give
                                // groupMembers {g1:[u1,u2], g2:[u1]}, and accounts are queried
                                // once for [u1,u2].
                                ArrayList<String> userIds = new ArrayList<>();
                                if (groups != null && !groups.isEmpty()) {
                                    for (GroupInfo group : groups) {
                                        String groupId = group.getGroupId();
                                        List<String> ids = groupMembers.get(groupId);
                                        if (ids == null) {
                                            ids = new ArrayList<>();
                                            groupMembers.put(groupId, ids);
                                        }
                                        String userId = group.getUserId();
                                        ids.add(userId);
                                        if (!userIds.contains(userId)) {
                                            userIds.add(userId);
                                        }
                                    }
                                }

                                return f_2.a(DaoFactory.getDao(AccountDao.class)
                                        .query(UserRepository.this.getDataStore(),
                                                userIds.toArray(new String[userIds.size()]))
                                        .list()).b(ThreadUtils.io());
                            }
                        }).b(new g<List<AccountInfo>, HashMap<String, UserIdGroups>>() {
                            @Override
                            public HashMap<String, UserIdGroups> a(List<AccountInfo> accounts) throws Exception {
                                HashMap<String, UserIdGroups> results = new HashMap<>();
                                for (String key : keys) {
                                    List<String> ids = groupMembers.get(key);
                                    // Keys without members get no entry in the result.
                                    if (ids == null || ids.isEmpty()) {
                                        continue;
                                    }
                                    results.put(key, buildUserIds(accounts, ids));
                                }
                                groupMembers.clear();
                                return results;
                            }
                        });
            }
        };

    }

    public UserIdGroups buildUserIds(List<AccountInfo> accounts, List<String> userIds) {
        UserIdGroups groups = new UserIdGroups();
        ArrayList<String> ids = null;
        ArrayList<String> groupIds = null;
        for (AccountInfo account : accounts) {
            String userId = account.getUserId();
            if (!userIds.contains(userId)) {
                continue;
            }

            // Accounts of type "3" contribute their group id; all others contribute their user id.
            // Empty ids are skipped.
            if ("3".equals(account.getType())) {
                String groupId = account.getGroupId();
                if (!StringUtil.isEmpty(groupId)) {
                    if (groupIds == null) {
                        groupIds = new ArrayList<>();
                    }
                    groupIds.add(groupId);
                }
            } else {
                if (!StringUtil.isEmpty(userId)) {
                    if (ids == null) {
                        ids = new ArrayList<>();
                    }
                    ids.add(userId);
                }
            }
        }

        // Each list stays null when nothing matched, which is why hasAny checks for null.
        groups.setIds(ids);
        groups.setGroupIds(groupIds);
        return groups;
    }

    /**
     * This carries the user info fetched in the first step and the switch response from the second
     * step into applySwitchParams.
     */
    private class UserSwitchParams {
        private String account;
        private String userType;
        private MediaUser target;
        private BaseResponse<GroupBundle> resp;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public MediaUser getTarget() {
            return target;
        }

        public void setTarget(MediaUser target) {
            this.target = target;
        }

        public BaseResponse<GroupBundle> getResp() {
            return resp;
        }

        public void setResp(BaseResponse<GroupBundle> resp) {
            this.resp = resp;
        }
    }
}
