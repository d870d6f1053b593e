package com.lorrevia.cxiao.arch;

import android.arch.lifecycle.Observer;

/**
 * LiveData observer that hands every value to onValue. After distinct() a value equal to the last
 * delivered one is skipped.
 */
public abstract class CallbackObserver<T> implements Observer<T> {
    private boolean distinct;
    private boolean delivered;
    private T lastValue;

    public abstract void onValue(T value);

    public CallbackObserver<T> distinct() {
        distinct = true;
        return this;
    }

    @Override
    public void onChanged(T value) {
        if (distinct && delivered && (value == null ? lastValue == null : value.equals(lastValue))) {
            return;
        }
        delivered = true;
        lastValue = value;
        onValue(value);
    }
}
