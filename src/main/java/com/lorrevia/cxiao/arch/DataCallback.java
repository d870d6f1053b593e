package com.lorrevia.cxiao.arch;

/**
 * Resource observer that hands the data of each successful result to accept; failures keep the
 * handling of CXResponseObserver.
 */
public abstract class DataCallback<T> extends CXResponseObserver<T> {

    @Override
    public void onData(T data) {
        accept(data);
    }

    public abstract void accept(T data);
}
