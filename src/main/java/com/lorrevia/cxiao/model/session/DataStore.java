package com.lorrevia.cxiao.model.session;

/**
 * Name and id pair handed to the DAO methods.
 */
public interface DataStore {
    String getName();

    String getId();
}
