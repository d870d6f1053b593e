package com.lorrevia.cxiao.model.session;

/**
 * Keeps the values exactly as given, with no null or empty checks.
 */
final class SimpleDataStore implements DataStore {

    private String name;
    private String id;

    SimpleDataStore(String userName, String userId) {
        this.name = userName;
        this.id = userId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }
}
