/*
 * Immutable holder for an owner DataStore, a key and an extra string, as built by
 * ConditionFactory.createScoped; it has no behaviour of its own.
 */
package com.lorrevia.data.provider;

import com.lorrevia.cxiao.model.session.DataStore;

class ScopedCondition implements Condition {

    final DataStore owner;
    final String key;
    final String extra;

    ScopedCondition(DataStore owner, String key, String extra) {
        this.owner = owner;
        this.key = key;
        this.extra = extra;
    }
}
