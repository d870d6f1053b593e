package com.lorrevia.data.provider;

import com.lorrevia.cxiao.model.session.DataStore;

/**
 * Groups of the owner for which the app type key is enabled with the given state, whatever the
 * group type (see DbHelper.appendCondition).
 */
class UnscopedCondition implements Condition {

    final DataStore owner;
    final String key;
    final String extra;

    UnscopedCondition(DataStore owner, String key, String extra) {
        this.owner = owner;
        this.key = key;
        this.extra = extra;
    }
}
