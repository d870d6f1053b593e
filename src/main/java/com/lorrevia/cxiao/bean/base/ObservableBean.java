/*
 * Common root for these beans, inheriting change notification from Android data binding's
 * BaseObservable.
 */
package com.lorrevia.cxiao.bean.base;

import android.databinding.BaseObservable;

public abstract class ObservableBean extends BaseObservable {
}
