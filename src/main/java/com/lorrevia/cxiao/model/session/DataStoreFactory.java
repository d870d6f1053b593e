package com.lorrevia.cxiao.model.session;

import com.lorrevia.cxiao.model.UserSession;

public final class DataStoreFactory {

    /**
     * Package-private, so only code in this package builds a store from the session.
     */
    static DataStore fromSession() {
        return create(
                UserSession.getInstance().getUserName(),
                UserSession.getInstance().getUserId());
    }

    /**
     * Public entry for stores built from explicit login values.
     */
    public static DataStore create(String loginUsername, String loginUserId) {
        return new SimpleDataStore(loginUsername, loginUserId);
    }
}
