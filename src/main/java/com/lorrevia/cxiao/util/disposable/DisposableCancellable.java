package com.lorrevia.cxiao.util.disposable;

/**
 * Calls a() on the held object once, on the first isReady call from the base class.
 */
public class DisposableCancellable extends OneShotCancellable {
    private io.a.b.b_2 disposable;

    public DisposableCancellable(io.a.b.b_2 disposable) {
        this.disposable = disposable;
    }

    @Override
    protected void onCancel() {
        disposable.a();
    }
}
