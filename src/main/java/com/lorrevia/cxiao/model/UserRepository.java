/*
 * Manages the signed-in user: login against a remote API, storing the session in the local
 * database and in an encrypted preference cache, restoring it at startup, logout, switching user
 * type, and fetching or refreshing profile and group data. Public operations return
 * NetworkBoundResource objects whose remote or local sources are RxJava chains run on the
 * provider's schedulers. Login, startup restore and the cached-response reader all end in
 * applyUserInfo, which fills the shared model UserSession singleton; clearUserInfo empties most of
 * it. Database writes go through Transaction and DaoFactory, and saveUserAdditional replaces the
 * per-user, per-type group data inside whichever transaction is open.
 */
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
import com.lorrevia.cxiao.model.bean.AccountInfo;
import com.lorrevia.cxiao.model.bean.Credentials;
import com.lorrevia.cxiao.model.bean.GroupInfo;
import com.lorrevia.cxiao.model.bean.PostItem;
import com.lorrevia.cxiao.model.bean.ReplyItem;
import com.lorrevia.cxiao.model.bean.SettingItem;
import com.lorrevia.cxiao.model.bean.TopicInfo;
import com.lorrevia.cxiao.model.database.dao.AccountInfoDao;
import com.lorrevia.cxiao.model.database.dao.CredentialsDao;
import com.lorrevia.cxiao.model.database.dao.GroupInfoDao;
import com.lorrevia.cxiao.model.database.dao.PostItemDao;
import com.lorrevia.cxiao.model.database.dao.ReplyItemDao;
import com.lorrevia.cxiao.model.database.dao.SettingItemDao;
import com.lorrevia.cxiao.model.database.dao.TopicInfoDao;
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
import com.lorrevia.cxiao.model.entity.UserSession;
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

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class UserRepository extends BaseRepository {

    /**
     * Context used for the login preference file, crash-report user data, local broadcasts and the
     * cached user-info observable.
     */
    private Context context;

    public UserRepository(Context context) {
        this.context = context;
    }

    /**
     * Pairs the login response with the additional group response. additional stays null when the
     * login fails its checks or when the second request throws.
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

    /**
     * Result handed to login subscribers. resp always holds the raw login response. status stays 0
     * when that response is not ok or has no body; otherwise it is the code returned by
     * saveLoginResp. The setters are protected, so only this package and subclasses can change
     * them.
     */
    public class LoginState {
        private BaseResponse<UserSession> resp;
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

    /**
     * Builds a resource whose remote source performs the whole login. It makes one blocking login
     * request and then, only for a session that passes isLoginSuccessful, a second blocking
     * request for the additional group data. resolveLogin turns the combined LoginResult into a
     * LoginState on the compute scheduler, where the database writes happen. With checkStatus set,
     * accounts with status "2" stop after the first request.
     */
    public NetworkBoundResource<LoginState> login(final String url, final String userId, final String password,
                                                   final boolean checkStatus) {
        logger.info("UserRepository", String.format("login(%s)", userId));
        return new NetworkBoundResource<LoginState>() {
            @Override
            protected Observable<LoginState> createRemoteSource() {
                return Observable.create(new ObservableOnSubscribe<LoginResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<LoginResult> emitter) throws Exception {
                        LoginRequest loginRequest = new LoginRequest();
                        loginRequest.setAccount(userId);
                        loginRequest.setPassword(password);
                        loginRequest.setClientId(App.getClientId());
                        // blockingFirst can run here because subscribe executes on the background
                        // scheduler set below. An exception thrown inside subscribe is caught by
                        // Observable.create and delivered to the subscriber as an error.
                        BaseResponse<UserSession> resp =
                                serviceProvider.getUserApi().login(url, loginRequest).blockingFirst();
                        LoginResult result = new LoginResult();
                        result.setLoginResp(resp);

                        if (resp.isOk()) {
                            UserSession data = resp.getBody();
                            // An account that fails the checks still emits its result, just
                            // without additional data. resolveLogin can then map it to 0 or, for a
                            // status "2" account with checkStatus, to 2.
                            if (data == null || !isLoginSuccessful(data, checkStatus)) {
                                emitter.onNext(result);
                                emitter.onComplete();
                                return;
                            }

                            UserSession.SessionUserInfo userInfo = data.getUserInfo();
                            // Fills the session singleton, with a null session id, before the
                            // additional request is made. getFirstEntry only sees a non-empty type
                            // map here, because isIncomplete already rejected empty ones. The
                            // session id becomes the account name only after saveLoginResp
                            // commits.
                            applyUserInfo(null, userInfo.getId(), userInfo.getName(),
                                    StorageUtil.getFirstEntry(data.getUserAllTypes()).getKey(),
                                    data.getToken(),
                                    data.getBusinessServer().getUrl(),
                                    data.getFileServer().getUrl(),
                                    data.getH5Server().getUrl());

                            // A failed additional fetch is only logged. additional stays null,
                            // which saveLoginResp turns into status 3 for an account that is not
                            // held back by the status check.
                            try {
                                result.setAdditional(serviceProvider.getUserApi2().listAdditional().blockingFirst());
                            } catch (Exception e) {
                                logger.logError("UserRepository", "getAdditional error", e);
                            }
                        }
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                })
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .observeOn(schedulerProvider.computeScheduler())
                        .map(new Function<LoginResult, LoginState>() {
                            @Override
                            public LoginState apply(LoginResult result) throws Exception {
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

    /**
     * Only a response that is ok and has a body reaches saveLoginResp. In every other case status
     * keeps its default of 0, while resp still carries the server reply for the caller to inspect.
     */
    private LoginState resolveLogin(LoginResult result, boolean checkStatus) {
        BaseResponse<UserSession> resp = result.getLoginResp();
        LoginState loginState = new LoginState();
        loginState.setResp(resp);

        if (!resp.isOk()) {
            return loginState;
        }

        UserSession data = resp.getBody();
        if (data == null) {
            return loginState;
        }

        int status = saveLoginResp(data, result.getAdditional(), checkStatus);
        loginState.setStatus(status);

        return loginState;
    }

    /**
     * Returns true when any field the session needs is absent. The required fields are user info,
     * an id of at least 1, a name, a token, the three server configs each with a url, and a
     * non-empty user type map. For example, an id of 0 or an h5 config with an empty url both
     * count as incomplete. Callers rely on this check before calling getFirstEntry on the type map
     * and getUrl on the configs.
     */
    private boolean isIncomplete(UserSession data) {
        UserSession.SessionUserInfo userInfo = data.getUserInfo();
        String token = data.getToken();
        UserSession.ServerConfig business = data.getBusinessServer();
        UserSession.ServerConfig file = data.getFileServer();
        UserSession.ServerConfig h5 = data.getH5Server();
        LinkedHashMap<String, String> userTypes = data.getUserAllTypes();

        if (userInfo == null
                || userInfo.getId() == null || userInfo.getId() < 1
                || StringUtil.isEmpty(userInfo.getName())
                || StringUtil.isEmpty(token)
                || business == null || StringUtil.isEmpty(business.getUrl())
                || file == null || StringUtil.isEmpty(file.getUrl())
                || h5 == null || StringUtil.isEmpty(h5.getUrl())
                || userTypes == null || userTypes.isEmpty()) {

            return true;
        }
        return false;
    }

    /**
     * True only for a session with a non-empty account name that is complete and, when checkStatus
     * is set, whose status is not "2". This gates the additional-data request in login.
     * saveLoginResp repeats the same checks in the same order, so the two must be changed
     * together.
     */
    private boolean isLoginSuccessful(UserSession data, boolean checkStatus) {
        UserSession.AccountInfo account = data.getAccount();
        if (account == null || StringUtil.isEmpty(account.getAccount())) {
            return false;
        }

        if (isIncomplete(data)) {
            return false;
        }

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
        // Worked cases: a complete status "2" account with checkStatus returns 2 even though
        // additional is null. The same account without checkStatus and with a failed additional
        // fetch returns 3. A complete account with an ok additional response reaches the
        // transaction and returns 1 only if the transaction commits.
        UserSession.AccountInfo account = data.getAccount();
        UserSession.SessionUserInfo userInfo = data.getUserInfo();
        String token = data.getToken();
        UserSession.ServerConfig business = data.getBusinessServer();
        UserSession.ServerConfig file = data.getFileServer();
        UserSession.ServerConfig h5 = data.getH5Server();
        LinkedHashMap<String, String> userTypes = data.getUserAllTypes();

        if (account == null || StringUtil.isEmpty(account.getAccount()) || isIncomplete(data)) {
            logger.warn("UserRepository", "登录返回信息不正确");
            return 0;
        }

        // This check must stay ahead of the additional-data check. login never fetches additional
        // data for a status "2" account when checkStatus is set, so moving it below would turn
        // every such login into 3.
        if (checkStatus && "2".equals(account.getStatus())) {
            // Stores the whole response in the encrypted preference cache and remembers the
            // account name, but writes nothing to the database.
            cacheLoginResp(data);
            CXiaoApp.getInstance().getAppComponent().getPreferenceStore().setLastLoginAccount(account.getAccount());
            return 2;
        }

        if (additional == null || !additional.isOk()) {
            return 3;
        }

        GroupBundle groupBundle = additional.getBody();
        String userId = userInfo.getIdString();
        String userType = StorageUtil.getFirstEntry(userTypes).getKey();
        // The token is encrypted, with the user id text as key, before anything is written. If
        // encryption returns null the method returns 0 and the database is untouched. loadUserInfo
        // decrypts the token with the user id read back from the record's value field.
        String encryptedToken = CryptoUtil.encryptAesCbc(token, userId);
        if (encryptedToken == null) {
            return 0;
        }

        Transaction tx = null;
        boolean committed;
        try {
            // Everything below, including the additional data, runs in one transaction.
            // saveUserAdditional sees it active and does not open its own; it rethrows its errors,
            // so the catch here returns 0.
            tx = Transaction.create();

            SettingItemDao settingDao = DaoFactory.getDao(SettingItemDao.class);
            ReplyItemDao replyDao = DaoFactory.getDao(ReplyItemDao.class);

            // One GMT timestamp is shared by the setting record and the reply record, so both
            // carry the same login time.
            String dateTime = DateFormatter.formatGmt(new Date());

            {
                // Appends an "open" credentials row for this user. clearLoginRecord appends the
                // matching "close" row at logout.
                Credentials credentials = new Credentials();
                credentials.setUsername(userId);
                credentials.setPassword("open");
                DaoFactory.getDao(CredentialsDao.class).insert(credentials);
            }

            {
                // Stored setting records are first updated with an item of version 0. The object
                // returned by save() on that item is then filled in and inserted as the new record
                // with version 2.
                SettingItem cs = new SettingItem();
                cs.setVersion(0);
                settingDao.updateAll(cs);
                cs = (SettingItem) cs.save();

                // Field mapping that loadUserInfo reads back: key holds the account, label the
                // encrypted token, value the user id, hint the login time, defaultValue, unit and
                // type the business, file and h5 server configs as JSON, and description the
                // account status.
                cs.setKey(account.getAccount());
                cs.setLabel(encryptedToken);
                cs.setValue(userId);
                cs.setVersion(2);
                cs.setHint(dateTime);
                cs.setDefaultValue(GsonHolder.getGson().toJson(business));
                cs.setUnit(GsonHolder.getGson().toJson(file));
                cs.setType(GsonHolder.getGson().toJson(h5));
                cs.setDescription(account.getStatus());
                settingDao.insert(cs);
            }

            {
                // The reply record stores the user id in authorName and the current user type in
                // createdAt. applySwitchParams later overwrites createdAt, realName and avatar,
                // and clearLoginRecord sets uid at logout.
                ReplyItem item = new ReplyItem();
                item.setAuthorName(userId);
                item.setRealName(userInfo.getName());
                item.setAvatar(userInfo.getAvatar());
                item.setPhone(userInfo.getMobile());
                item.setLoginTime(dateTime);
                item.setCreatedAt(userType);
                item.setUserName(userInfo.getName());
                replyDao.insert(item);
            }

            // The boolean result is ignored here. Inside this active transaction
            // saveUserAdditional returns false without committing, and any failure arrives as an
            // exception instead.
            saveUserAdditional(groupBundle, DataStoreFactory.create(userId, userType));

            // execute reports whether the commit succeeded. finish runs in every case, including
            // after the early return in the catch.
            committed = tx.execute();
        } catch (Exception e) {
            logger.logError("UserRepository", "saveLoginResp error", e);
            return 0;
        } finally {
            if (tx != null) {
                tx.finish();
            }
        }

        if (!committed) {
            logger.warn("UserRepository", "saveLoginResp failed");
            return 0;
        }

        // Runs only after a commit: the pending cached response is dropped, the account is
        // remembered as the last login, and the session singleton is filled with the account name
        // as its session id.
        clearLoginCache();
        CXiaoApp.getInstance().getAppComponent().getPreferenceStore().setLastLoginAccount(account.getAccount());
        applyUserInfo(account.getAccount(), userInfo.getId(), userInfo.getName(), userType,
                token, business.getUrl(), file.getUrl(), h5.getUrl());
        return 1;
    }

    /**
     * Replaces the stored additional data of the given store. Opens its own transaction only when
     * none is active; without an own transaction the result is false and errors are rethrown.
     */
    private boolean saveUserAdditional(GroupBundle bundle, DataStore store) {
        // The four tables are emptied for this store before any insert, so a null bundle or empty
        // lists leave the store with no additional data at all. Every list skips null and deleted
        // entries, and all lists except the groups list also skip entries without an id.
        Transaction tx = null;
        try {
            if (!Transaction.isActive()) {
                tx = Transaction.create();
            }
            TopicInfoDao topicDao = DaoFactory.getDao(TopicInfoDao.class);
            GroupInfoDao groupDao = DaoFactory.getDao(GroupInfoDao.class);
            PostItemDao postDao = DaoFactory.getDao(PostItemDao.class);
            AccountInfoDao accountDao = DaoFactory.getDao(AccountInfoDao.class);
            topicDao.deleteAll(store);
            groupDao.deleteAll(store);
            postDao.deleteAll(store);
            accountDao.deleteAll(store);

            if (bundle != null) {
                {
                    List<GroupUser> subscribes = bundle.getGroupUserRelationList();
                    if (subscribes != null && !subscribes.isEmpty()) {
                        // One object is reused per list. The first kept entry gets a new
                        // TopicInfo, and each later entry takes the object returned by save() on
                        // the previous one. Each object is stamped with the store's user id and
                        // type before the entry's fields are copied over.
                        TopicInfo item = null;
                        for (GroupUser subscribe : subscribes) {
                            if (subscribe == null || subscribe.isDeleted()
                                    || subscribe.getId() == null) {
                                continue;
                            }
                            if (item == null) {
                                item = new TopicInfo();
                            } else {
                                item = (TopicInfo) item.save();
                            }

                            item.setName(store.getUserId());
                            item.setId(store.getUserType());
                            ModelCopier.copy(subscribe, item);
                            // Subscriptions with role "4" are stored with role 2 and all others
                            // with role 1. Children in the next block are always stored with role
                            // 2.
                            item.setRole("4".equals(subscribe.getRole()) ? 2 : 1);
                            topicDao.insert(item);
                        }
                    }
                }

                {
                    // Children go into the same topic table as the subscriptions above, under the
                    // same store stamp.
                    List<GroupUser> publishers = bundle.getChildren();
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
                    // Group-app relations fill the group table, which loadUserGroups later queries
                    // by fields and keys.
                    List<AppItem> groups = bundle.getGroupAppRelations();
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
                    // Apps fill the post table under the same user id and type stamp.
                    List<AppInfo> posts = bundle.getApps();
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
                    // Groups fill the account table; unlike the other lists, a missing id does not
                    // skip an entry. loadUserGroups and buildUserIds read these rows back.
                    List<Group> members = bundle.getGroups();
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

            // Inside a caller's transaction nothing is committed here, so false only means the
            // caller still has to commit.
            if (tx == null) {
                return false;
            }
            return tx.execute();
        } catch (Exception e) {
            logger.logError("UserRepository", "handleUserAdditionalResp error", e);
            // Rethrowing lets the caller's transaction see the failure and return its own failure
            // value instead of committing a half-written store.
            if (tx == null) {
                throw new RuntimeException(e);
            }
            return false;
        } finally {
            if (tx != null) {
                tx.finish();
            }
        }
    }

    /**
     * Restores the session at startup from the database alone, with no network call. A missing
     * record, empty user id, failed token decryption, missing server url or any exception returns
     * false, and the session singleton keeps its previous values. On success the singleton is
     * filled with the stored account as its session id.
     */
    public boolean loadUserInfo() {
        logger.info("UserRepository", "loadUserInfo");
        try {
            SettingItemDao settingDao = DaoFactory.getDao(SettingItemDao.class);
            // Looks up the setting record by the key "2"; null means there is no stored login.
            SettingItem item = (SettingItem) settingDao.queryByKey(String.valueOf(2)).list();
            if (item == null) {
                return false;
            }

            String userId = item.getValue();
            if (StringUtil.isEmpty(userId)) {
                return false;
            }

            String encryptedToken = item.getLabel();
            // A null from decryption counts as no stored login.
            String token = CryptoUtil.decryptAesCbc(encryptedToken, userId);
            if (token == null) {
                return false;
            }

            {
                CredentialsDao credentialsDao = DaoFactory.getDao(CredentialsDao.class);
                credentialsDao.countByUserAndAction(userId, "open").list();
            }

            {
                ReplyItemDao replyDao = DaoFactory.getDao(ReplyItemDao.class);
                // The reply record, keyed by the same user id, supplies the numeric id parsed from
                // authorName and the user type kept in createdAt. A non-numeric authorName throws
                // NumberFormatException, which the catch turns into false.
                ReplyItem replyItem = (ReplyItem) replyDao.query(userId).list();
                if (replyItem == null) {
                    return false;
                }

                // The three server configs are parsed back from the JSON written by saveLoginResp,
                // and each must have a non-empty url.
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

                applyUserInfo(item.getKey(), Long.parseLong(replyItem.getAuthorName()),
                        replyItem.getParentId(), replyItem.getCreatedAt(), token,
                        business.getUrl(), file.getUrl(), h5.getUrl());

                logger.info("UserRepository", "loadUserInfo userId: " +
                        replyItem.getAuthorName());
                return true;
            }
        } catch (Exception e) {
            logger.logError("UserRepository", "loadUserInfo error", e);
        }
        return false;
    }

    /**
     * Writes all eight values into the model UserSession singleton, not the response bean with the
     * same simple name. It also tags crash reports with "<userId>:<userType>"; for example, user
     * 12 with type "x" gives "12:x". Callers pass null as the session id mid-login and from the
     * preference cache, and pass the account name after saveLoginResp commits or when loadUserInfo
     * restores.
     */
    private void applyUserInfo(String sessionId, Long userId, String userName,
                               String userType, String token,
                               String businessUrl, String fileUrl, String h5Url) {
        com.lorrevia.cxiao.model.UserSession session = com.lorrevia.cxiao.model.UserSession.getInstance();
        session.setSessionId(sessionId);
        session.setUserId(userId);
        session.setUserName(userName);
        session.setUserType(userType);
        session.setToken(token);
        session.setBusinessUrl(businessUrl);
        session.setFileUrl(fileUrl);
        session.setH5Url(h5Url);
        CrashReport.putUserData(context, "userKey", String.format("%s:%s", String.valueOf(userId), userType));
    }

    /**
     * Clears the session id, token, name and urls but keeps the user id and user type in the
     * singleton. It also removes the crash-report tag.
     */
    private void clearUserInfo() {
        com.lorrevia.cxiao.model.UserSession session = com.lorrevia.cxiao.model.UserSession.getInstance();
        session.setSessionId(null);
        session.setToken(null);
        session.setUserName(null);
        session.setBusinessUrl(null);
        session.setFileUrl(null);
        session.setH5Url(null);
        CrashReport.removeUserData(context, "userKey");
    }

    /**
     * The logging-out and push flags change as soon as this method is called, not when the
     * resource runs, and this class does not reset them. The local source then clears the stored
     * login on the compute scheduler and emits whether that succeeded.
     */
    public NetworkBoundResource<Boolean> logout2(final String userId) {
        logger.info("UserRepository", String.format("logout(%s)", userId));
        App.setLoggingOut(true);
        App.setPushEnabled(false);

        return new NetworkBoundResource<Boolean>() {
            @Override
            protected Observable<Boolean> createLocalSource() {
                return Observable.just(userId).subscribeOn(schedulerProvider.computeScheduler())
                        .map(new Function<String, Boolean>() {
                            @Override
                            public Boolean apply(String s) throws Exception {
                                return clearLoginedUser(s);
                            }
                        });
            }
        };
    }


    /**
     * synchronized serializes concurrent logouts on this repository instance. The in-memory
     * session is cleared only when the database transaction committed, so a failed clear leaves
     * the session singleton as it was.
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

    /**
     * In one transaction, this blanks the token, server configs and status of the user's setting
     * record and sets its version to 1. It also stamps the reply record's uid with the logout time
     * and appends a "close" credentials row. Any exception or failed commit returns false.
     */
    private boolean clearLoginRecord(String userId) {
        Transaction tx = null;
        try {
            tx = Transaction.create();

            SettingItem settingItem = new SettingItem();
            settingItem.setLabel("");
            settingItem.setDefaultValue("");
            settingItem.setUnit("");
            settingItem.setType("");
            settingItem.setVersion(1);
            settingItem.setDescription("");
            DaoFactory.getDao(SettingItemDao.class).update(settingItem, userId);

            ReplyItem replyItem = new ReplyItem();
            replyItem.setUid(DateFormatter.formatGmt(new Date()));
            DaoFactory.getDao(ReplyItemDao.class).update(replyItem, userId);

            Credentials credentials = new Credentials();
            credentials.setUsername(userId);
            credentials.setPassword("close");
            DaoFactory.getDao(CredentialsDao.class).insert(credentials);

            return tx.execute();
        } catch (Exception e) {
            logger.logError("UserRepository", "clearLoginInfo error", e);
            return false;
        } finally {
            if (tx != null) {
                tx.finish();
            }
        }
    }

    /**
     * Private preference file that holds the cached login response under the key "def".
     * clearLoginCache removes it by the same name.
     */
    private SharedPreferences loginPrefs() {
        return context.getSharedPreferences("cached_login_resp", Context.MODE_PRIVATE);
    }

    /**
     * Rereads and decodes the whole cached response on every change, whatever key changed, and
     * hands the result, possibly null, to the callback. readLoginResp also calls applyUserInfo, so
     * each successful read refills the session singleton.
     */
    private class LoginPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        private SingleCallback<? super UserSession> callback;

        public LoginPrefsListener(SingleCallback<? super UserSession> callback) {
            this.callback = callback;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String s) {
            UserSession loginResp = readLoginResp(preferences);
            callback.onResult(loginResp);
        }
    }

    /**
     * Calls the listener once right away with a null key, so the callback receives the current
     * cached response before any change. The returned handle wraps the preferences together with
     * the listener.
     */
    public Checkable observeLoginResp(SingleCallback<? super UserSession> callback) {
        SharedPreferences preferences = loginPrefs();
        LoginPrefsListener listener = new LoginPrefsListener(callback);
        listener.onSharedPreferenceChanged(preferences, null);
        return new PreferenceListenerCancellable(preferences, listener);
    }

    /**
     * Stores the response with two layers of encryption: first the token is encrypted with the
     * user id text as key, then PrefsCipher encrypts the whole JSON from toJson3. The caller's
     * object gets its plain token back before the method returns. If token encryption fails,
     * nothing is written and the method returns false.
     */
    public boolean cacheLoginResp(UserSession data) {
        SharedPreferences preferences = loginPrefs();

        String token = data.getToken();
        // readLoginResp decrypts with String.valueOf of the numeric id, so getIdString must
        // produce the same text for the round trip to work.
        String encryptedToken = CryptoUtil.encryptAesCbc(token, data.getUserInfo().getIdString());
        if (encryptedToken == null) {
            return false;
        }

        data.setToken(encryptedToken);
        String resp = data.toJson3();
        if (logger.isEnabled()) {
            logger.debug("UserRepository", "cacheLoginResp");
        }
        // apply writes the change to disk asynchronously; the in-memory preferences update
        // immediately.
        preferences.edit().putString("def", new String(PrefsCipher.encrypt(resp.getBytes())))
                .apply();

        data.setToken(token);
        return true;
    }

    /**
     * Reverses cacheLoginResp by decrypting the stored text, parsing it, checking completeness and
     * decrypting the token. Every failure, including an empty or absent entry, yields null without
     * touching the session. Only a fully decoded response is applied to the session singleton,
     * with a null session id, and it is returned with its plain token.
     */
    private UserSession readLoginResp(SharedPreferences preferences) {
        String resp = preferences.getString("def", "");
        if (!StringUtil.isEmpty(resp)) {
            try {
                resp = new String(PrefsCipher.decrypt(resp));
            } catch (Exception e) {
                return null;
            }
            if (logger.isEnabled()) {
                logger.debug("UserRepository", "getLoginRespFrom");
            }
            UserSession data = UserSession.parse(resp);
            if (data == null) {
                return null;
            }

            if (isIncomplete(data)) {
                return null;
            }

            Long userId = data.getUserInfo().getId();
            String userName = data.getUserInfo().getName();
            LinkedHashMap<String, String> userTypes = data.getUserAllTypes();
            try {
                String token = CryptoUtil.decryptAesCbc(data.getToken(), String.valueOf(userId));
                if (token == null) {
                    return null;
                }
                data.setToken(token);
            } catch (Exception e) {
                return null;
            }

            applyUserInfo(null, userId, userName,
                    StorageUtil.getFirstEntry(userTypes).getKey(),
                    data.getToken(),
                    data.getBusinessServer().getUrl(),
                    data.getFileServer().getUrl(),
                    data.getH5Server().getUrl());

            return data;
        }
        return null;
    }

    public void clearLoginCache() {
        // From API 24 the whole file is deleted. If that fails, or on older versions, every key is
        // cleared through the editor instead, which leaves an empty file.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N &&
                context.deleteSharedPreferences("cached_login_resp")) {
            return;
        }
        loginPrefs().edit().clear().apply();
    }

    /**
     * ErrorCheckConsumer inspects each response before the body is taken, so only a response that
     * passes it yields its body.
     */
    public NetworkBoundResource<UserTypesResponse> fetchProfile() {
        return new NetworkBoundResource<UserTypesResponse>() {
            @Override
            protected Observable<UserTypesResponse> createRemoteSource() {
                return serviceProvider.getUserApi2().getUserSetting()
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .map(new Function<BaseResponse<UserTypesResponse>, UserTypesResponse>() {
                            @Override
                            public UserTypesResponse apply(BaseResponse<UserTypesResponse> t)
                                    throws Exception {
                                return t.getBody();
                            }
                        });
            }
        };
    }

    /**
     * Reads the user info that fetchRemoteUserInfo saved for the current user id under the same
     * key from userInfoKey.
     */
    private Observable<MediaUser> fetchCachedUserInfo(final String userType) {
        final String userId = getUserId();
        return ObservableFactory.createCachedObservable(context, userId, userInfoKey(userType), MediaUser.class)
                .subscribeOn(schedulerProvider.backgroundScheduler());
    }

    private Observable<MediaUser> fetchRemoteUserInfo(final String userType) {
        final String userId = getUserId();
        // The user id is read when the observable is built, not at subscription. Only a body
        // holding user info with an id is passed on, and PersistentSaveConsumer then saves it
        // under the per-type key that fetchCachedUserInfo reads.
        return serviceProvider.getUserApi2().getUserInfo(userId, userType)
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .doOnNext(new ErrorCheckConsumer())
                .map(new Function<BaseResponse<GroupUserInfoResponse>, MediaUser>() {
                    @Override
                    public MediaUser apply(BaseResponse<GroupUserInfoResponse> t)
                            throws Exception {
                        GroupUserInfoResponse info = t.getBody();
                        if (info != null) {
                            MediaUser p = info.getGroupUserInfo();
                            if (p != null && p.getId() != null) {
                                return p;
                            }
                        }
                        return null;
                    }
                })
                .doOnNext(new PersistentSaveConsumer(userId, userInfoKey(userType)).withoutSessionPrefix());
    }

    /**
     * Per-type cache key; for example, type "3" gives "3/UserInfoResp".
     */
    private String userInfoKey(String userType) {
        return String.format("%s/UserInfoResp", userType);
    }

    /**
     * Switches the current user to another type in three steps: fetch the user info for that type,
     * fetch the caller's additional data for it, then store both through applySwitchParams. params
     * is created once per call and filled as the chain runs, so each step reads what the earlier
     * step set. A response that is not ok gives false with no database change.
     */
    public NetworkBoundResource<Boolean> switchUserType2(final String userType) {
        final String callerId = getUserId();

        final UserSwitchParams params = new UserSwitchParams();
        params.setAccount(callerId);
        params.setUserType(userType);
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected Observable<Boolean> createRemoteSource() {
                return fetchRemoteUserInfo(userType).flatMap(new Function<MediaUser, ObservableSource<BaseResponse<GroupBundle>>>() {
                    @Override
                    public ObservableSource<BaseResponse<GroupBundle>> apply(MediaUser target) throws Exception {
                        // The target must be set before the additional request, because
                        // applySwitchParams reads both.
                        params.setTarget(target);
                        return serviceProvider.getUserApi2().getAdditional(callerId, userType)
                                .doOnNext(new ErrorCheckConsumer());
                    }
                }).map(new Function<BaseResponse<GroupBundle>, Boolean>() {
                    @Override
                    public Boolean apply(BaseResponse<GroupBundle> resp) throws Exception {
                        if (!resp.isOk()) {
                            return false;
                        }
                        params.setResp(resp);
                        return applySwitchParams(params);
                    }
                });
            }
        };
    }

    /**
     * Updates the reply record's type, real name and avatar, and replaces the additional data
     * under the caller id and new type, all in one transaction. The session singleton gets the new
     * type only after a commit. Any exception, including one rethrown by saveUserAdditional,
     * leaves committed false and the session type unchanged.
     */
    private boolean applySwitchParams(UserSwitchParams params) {
        final String callerId = params.getAccount();
        final String userType = params.getUserType();

        boolean committed = false;
        Transaction tx = null;
        try {
            tx = Transaction.create();

            MediaUser target = params.getTarget();

            ReplyItem item = new ReplyItem();
            item.setCreatedAt(userType);
            item.setRealName(target.getName());
            item.setAvatar(target.getAvatar());
            DaoFactory.getDao(ReplyItemDao.class).update(item, callerId);
            saveUserAdditional((GroupBundle) params.getResp().getBody(),
                    DataStoreFactory.create(callerId, userType));

            committed = tx.execute();
        } catch (Exception e) {
            logger.logError("UserRepository", String.format("switchUserType(%s, %s) error", callerId,
                    userType), e);
        } finally {
            if (tx != null) {
                tx.finish();
            }
        }
        if (committed) {
            com.lorrevia.cxiao.model.UserSession.getInstance().setUserType(userType);
        }
        return committed;
    }

    /**
     * Sends the password change form to the second user API and passes the raw response through
     * after the error check.
     */
    public NetworkBoundResource<BaseResponse> fetchByQuery(final PasswordForm data) {
        return new NetworkBoundResource<BaseResponse>() {
            @Override
            protected Observable<BaseResponse> createRemoteSource() {
                return serviceProvider.getUserApi2().modifyPassword(data)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer());
            }
        };
    }

    /**
     * Sends the reset request to the first user API, the same one login uses, with the same error
     * check.
     */
    public NetworkBoundResource<BaseResponse> fetchByRequest(final PasswordReset data) {
        return new NetworkBoundResource<BaseResponse>() {
            @Override
            protected Observable<BaseResponse> createRemoteSource() {
                return serviceProvider.getUserApi().forgotPassword(data)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer());
            }
        };
    }

    /**
     * Observes the current user's profile as a group member. The local source reads the per-type
     * cache and the remote source refetches and saves it; both are mapped through
     * GroupMemberMapper. The user type is read each time a source is created, so a later type
     * switch changes what is read.
     */
    private class GroupMemberObserver extends CXObserverModelData<AGroupMember> {

        private final boolean listenAvatarChange;

        public GroupMemberObserver(Context context, boolean listenAvatarChange) {
            super(context);
            this.listenAvatarChange = listenAvatarChange;
        }

        @Override
        protected void initialize() {
            super.initialize();
            // When enabled, registers for the action that updateAvatarBroadcast sends after a
            // successful avatar change.
            if (this.listenAvatarChange) {
                registerFetchReceiver(new IntentFilter("com.lorrevia.cxiao.action.CHANGE_AVATAR_OF_MY_CHILD"));
            }
        }

        @Override
        protected Observable<AGroupMember> createLocalSource() {
            return fetchCachedUserInfo(UserRepository.this.getUserType())
                    .map(new GroupMemberMapping.GroupMemberMapper());
        }

        @Override
        protected Observable<AGroupMember> createRemoteSource() {
            return fetchRemoteUserInfo(UserRepository.this.getUserType())
                    .map(new GroupMemberMapping.GroupMemberMapper());
        }
    }

    /**
     * A new observer is created per call, and each registers its own receiver when
     * listenAvatarChange is set.
     */
    public NetworkBoundResource<AGroupMember> observeGroupMembers(boolean listenAvatarChange) {
        return new GroupMemberObserver(context, listenAvatarChange);
    }

    /**
     * The data store is captured when the remote source is created. Only an ok response with a
     * body is saved, and saveUserAdditional returns true only when it ran and committed its own
     * transaction.
     */
    public NetworkBoundResource<Boolean> refreshUserAdditional() {
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected Observable<Boolean> createRemoteSource() {
                final DataStore store = UserRepository.this.getDataStore();
                return serviceProvider.getUserApi2().listAdditional().subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .map(new Function<BaseResponse<GroupBundle>, Boolean>() {
                            @Override
                            public Boolean apply(BaseResponse<GroupBundle> resp)
                                    throws Exception {
                                if (resp.isOk()) {
                                    GroupBundle bundle = resp.getBody();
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

    /**
     * Same as updateAvatarBroadcast, but without sending the broadcast.
     */
    public NetworkBoundResource<BaseResponse> updateAvatar(final MediaUser user) {
        return updateAvatarBroadcast(user, false);
    }

    public NetworkBoundResource<BaseResponse> updateAvatarBroadcast(final MediaUser user,
                                                                    final boolean broadcast) {
        return new NetworkBoundResource<BaseResponse>() {
            @Override
            protected Observable<BaseResponse> createRemoteSource() {
                // After the error check, a successful response sends a local broadcast with the
                // user's id as person_id, but only when broadcast is set. GroupMemberObserver
                // instances created with listenAvatarChange register for this action.
                return serviceProvider.getUserApi2().modifyInfo(user).subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new io.reactivex.functions.Consumer<BaseResponse>() {
                            @Override
                            public void accept(BaseResponse response)
                                    throws Exception {
                                if (response.isOk() && broadcast) {
                                    Intent intent = new Intent("com.lorrevia.cxiao.action.CHANGE_AVATAR_OF_MY_CHILD");
                                    intent.putExtra("person_id", user.getId());
                                    LocalBroadcastManager.getInstance(UserRepository.this.context).sendBroadcast(intent);
                                }
                            }
                        });
            }
        };
    }

    /**
     * Holds the result of buildUserIds for one key: user ids and, for type "3" accounts, their sid
     * values. Either list stays null when nothing was added, which is why hasAny checks for null
     * before size.
     */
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

    /**
     * Maps each requested key to the ids of its member accounts in the current data store.
     * groupMembers is created once per call and shared by both steps of the chain, then cleared at
     * the end so a second subscription does not append to old lists. Keys with no member rows are
     * left out of the result.
     */
    public NetworkBoundResource<HashMap<String, UserIdGroups>> loadUserGroups(
            final String[] fields, final String[] keys) {
        final HashMap<String, List<String>> groupMembers = new HashMap<>();
        return new NetworkBoundResource<HashMap<String, UserIdGroups>>() {
            @Override
            protected Observable<HashMap<String, UserIdGroups>> createLocalSource() {
                return Observable.fromCallable(DaoFactory.getDao(GroupInfoDao.class)
                                .queryGrouped(UserRepository.this.getDataStore(), fields, keys, "_id ASC"))
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .flatMap(new Function<List<GroupInfo>, ObservableSource<List<AccountInfo>>>() {
                            @Override
                            public ObservableSource<List<AccountInfo>> apply(List<GroupInfo> groups) throws Exception {
                                // Builds two views from the group rows. groupMembers maps each
                                // group id to its groupNo values in row order, with duplicates
                                // kept, and userIds holds every groupNo once. For rows (g1,u1),
                                // (g1,u2), (g2,u1) this gives {g1:[u1,u2], g2:[u1]} and [u1,u2].
                                ArrayList<String> userIds = new ArrayList<>();
                                if (groups != null && !groups.isEmpty()) {
                                    for (GroupInfo group : groups) {
                                        String groupId = group.getGroupId();
                                        List<String> ids = groupMembers.get(groupId);
                                        if (ids == null) {
                                            ids = new ArrayList<>();
                                            groupMembers.put(groupId, ids);
                                        }
                                        String userId = group.getGroupNo();
                                        ids.add(userId);
                                        if (!userIds.contains(userId)) {
                                            userIds.add(userId);
                                        }
                                    }
                                }

                                // All member accounts are loaded in one query for the deduplicated
                                // ids, then split per key below.
                                return Observable.fromCallable(DaoFactory.getDao(AccountInfoDao.class)
                                        .query(UserRepository.this.getDataStore(),
                                                userIds.toArray(new String[userIds.size()]))
                                        ).subscribeOn(schedulerProvider.backgroundScheduler());
                            }
                        }).map(new Function<List<AccountInfo>, HashMap<String, UserIdGroups>>() {
                            @Override
                            public HashMap<String, UserIdGroups> apply(List<AccountInfo> accounts) throws Exception {
                                HashMap<String, UserIdGroups> results = new HashMap<>();
                                // Iterates the requested keys rather than the map, so groups
                                // outside keys are ignored.
                                for (String key : keys) {
                                    List<String> ids = groupMembers.get(key);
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

    /**
     * Keeps only the accounts whose groupNo is in userIds and splits them by type. Output order
     * follows accounts, and an account listed twice is added twice. For example, accounts (u1,
     * type "3", sid s9) and (u2, type "1") with userIds [u1, u2] give ids [u2] and groupIds [s9].
     */
    public UserIdGroups buildUserIds(List<AccountInfo> accounts, List<String> userIds) {
        UserIdGroups groups = new UserIdGroups();
        ArrayList<String> ids = null;
        ArrayList<String> groupIds = null;
        for (AccountInfo account : accounts) {
            String userId = account.getGroupNo();
            if (!userIds.contains(userId)) {
                continue;
            }

            // Accounts of type "3" contribute their school id; all others contribute their user id.
            // Empty ids are skipped.
            if ("3".equals(account.getType())) {
                String groupId = account.getSid();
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

        groups.setIds(ids);
        groups.setGroupIds(groupIds);
        return groups;
    }

    /**
     * Carries values between the stages of one switchUserType2 call: account and user type at call
     * time, target after the user info fetch, and resp after the additional fetch.
     * applySwitchParams reads all four.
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
