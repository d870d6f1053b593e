/*
 * Keeps a few small app settings in the private shared preferences file named "def": the last
 * login account, the last version-check time, a kick-offline message, the current version code and
 * the push token. Each setter writes one key with apply, which saves asynchronously. Each getter
 * returns a default when its key is absent.
 */
package com.lorrevia.cxiao.model.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {

    private SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("def", Context.MODE_PRIVATE);
    }

    public void setLastLoginAccount(String phone) {
        prefs.edit().putString("last_login_account", phone).apply();
    }

    /**
     * An absent string key reads back as the empty default rather than null, and an absent number
     * reads back as 0.
     */
    public String getLastLoginAccount() {
        return prefs.getString("last_login_account", "");
    }

    public void setLastCheckVersionUpdateTime(long time) {
        prefs.edit().putLong("last_check_version_update_time", time).apply();
    }

    public long getLastCheckVersionUpdateTime() {
        return prefs.getLong("last_check_version_update_time", 0);
    }

    public void setKickOfflineMessage(String reason) {
        prefs.edit().putString("kick_offline_msg", reason).apply();
    }

    public String getKickOfflineMessage() {
        return prefs.getString("kick_offline_msg", "");
    }

    public void setCurrVersionCode(int currVersionCode) {
        prefs.edit().putInt("curr_version_code", currVersionCode).apply();
    }

    public int getCurrVersionCode() {
        return prefs.getInt("curr_version_code", 0);
    }

    public void setPushToken(String pushToken) {
        prefs.edit().putString("take", pushToken).apply();
    }

    public String getPushToken() {
        return prefs.getString("take", "");
    }
}
