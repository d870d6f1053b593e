package com.lorrevia.data.provider;

import android.content.ContentValues;

class DaoBase {

    // Reuses the running transaction's values object when one is active
    ContentValues newValues() {
        ContentValues values = null;
        Transaction.Batch batch = Transaction.currentBatch();
        if (batch != null) {
            values = batch.getValues();
            values.clear();
        } else {
            values = new ContentValues();
        }

        return values;
    }
}
