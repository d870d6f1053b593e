/*
 * Static factory that wraps a DataStore, key and value in a Condition, either a ScopedCondition or
 * an UnscopedCondition, without checking the arguments.
 */
package com.lorrevia.data.provider;

import com.lorrevia.cxiao.model.session.DataStore;

public class ConditionFactory {

    public static Condition createScoped(DataStore dataStore, String key, String value) {
        return new ScopedCondition(dataStore, key, value);
    }

    public static Condition createUnscoped(DataStore dataStore, String key, String value) {
        return new UnscopedCondition(dataStore, key, value);
    }
}
