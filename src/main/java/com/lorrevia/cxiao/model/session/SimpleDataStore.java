/*
 * Holds a user id and user type set at construction and returns them unchanged; the class has no
 * setter, so the pair stays fixed after creation.
 */
package com.lorrevia.cxiao.model.session;

final class SimpleDataStore implements DataStore {

    private String userId;
    private String userType;

    SimpleDataStore(String userId, String userType) {
        this.userId = userId;
        this.userType = userType;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUserType() {
        return userType;
    }
}
