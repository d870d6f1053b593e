/*
 * Holds one DateTimeHelper per ViewModel instance. It is built lazily from the first caller's
 * Context and dropped when the ViewModel is cleared.
 */
package com.lorrevia.cxiao.screen.ui.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.content.Context;

public final class CXSDateTimeViewModel extends ViewModel {
    private DateTimeHelper helper;

    /**
     * Synchronized so concurrent first calls build only one helper; later calls ignore ctx.
     */
    public final synchronized DateTimeHelper getHelper(Context ctx) {
        DateTimeHelper result = helper;
        if (result == null) {
            result = new DateTimeHelper(ctx);
            helper = result;
        }
        return result;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        helper = null;
    }
}
