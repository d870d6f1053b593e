package com.lorrevia.cxiao.model.session;

/**
 * User id and user type pair handed to the DAO methods; the rows a user's data writes carry them.
 */
public interface DataStore {
    String getUserId();

    String getUserType();
}
