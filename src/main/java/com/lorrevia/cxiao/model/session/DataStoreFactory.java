/*
 * Builds DataStore values, either from an explicit user id and type or from the current
 * UserSession; each call returns a new SimpleDataStore.
 */
package com.lorrevia.cxiao.model.session;

import com.lorrevia.cxiao.model.UserSession;

public final class DataStoreFactory {

    static DataStore fromSession() {
        return create(
                UserSession.getInstance().getUserId(),
                UserSession.getInstance().getUserType());
    }

    public static DataStore create(String loginUserId, String loginUserType) {
        return new SimpleDataStore(loginUserId, loginUserType);
    }
}
