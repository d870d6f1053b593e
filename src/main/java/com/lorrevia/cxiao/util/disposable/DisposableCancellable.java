package com.lorrevia.cxiao.util.disposable;

/**
 * Calls dispose() on the held object once, on the first isReady call from the base class.
 */
public class DisposableCancellable extends OneShotCancellable {
    private io.reactivex.disposables.Disposable disposable;

    public DisposableCancellable(io.reactivex.disposables.Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    protected void onCancel() {
        disposable.dispose();
    }
}
