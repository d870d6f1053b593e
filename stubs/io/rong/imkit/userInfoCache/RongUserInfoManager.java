// Stand-in for RongCloud IMKit's RongUserInfoManager: user names a run or test seeds.
package io.rong.imkit.userInfoCache;

import android.content.Context;

import io.rong.imkit.RongUserCacheListener;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongUserInfoManager {

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private String appKey;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, RongUserCacheListener listener) {
        // Only the app key is kept and the listener is ignored; no user is fetched, so getUserInfo
        // gives null for any id that was never put.
        this.appKey = appKey;
    }

    public UserInfo getUserInfo(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public void putUserInfo(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
    }

    public String getAppKey() {
        return appKey;
    }
}
