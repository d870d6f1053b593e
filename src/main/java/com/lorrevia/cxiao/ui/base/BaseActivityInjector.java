/*
 * Static setters that write the protected injected fields of a BaseActivity; being in the same
 * package gives them access, and each one only assigns its value.
 */
package com.lorrevia.cxiao.ui.base;

import android.arch.lifecycle.ViewModelProvider;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;

public final class BaseActivityInjector {

    public static void setViewModelFactory(BaseActivity instance, ViewModelProvider.Factory value) {
        instance.viewModelFactory = value;
    }

    public static void setModel(BaseActivity instance, SchedulerProvider value) {
        instance.model = value;
    }

    public static void setLogger(BaseActivity instance, Logger value) {
        instance.logger = value;
    }
}
