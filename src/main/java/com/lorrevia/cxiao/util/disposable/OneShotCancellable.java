/*
 * Runs onCancel at most once: the first synchronized isReady call sets the flag and calls it,
 * later calls only return true, and isValid reports the flag.
 */
package com.lorrevia.cxiao.util.disposable;

import com.lorrevia.cxiao.util.Checkable;

public abstract class OneShotCancellable implements Checkable {
    private boolean cancelled = false;

    @Override
    public boolean isValid() {
        return cancelled;
    }

    @Override
    public final synchronized boolean isReady() {
        if (!cancelled) {
            cancelled = true;
            onCancel();
        }
        return true;
    }

    protected abstract void onCancel();
}
