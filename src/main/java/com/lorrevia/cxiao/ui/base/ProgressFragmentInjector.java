/*
 * Static setters that assign the injected factory, model and logger fields of a
 * BaseProgressFragment through same-package access; each one only stores the given value.
 */
package com.lorrevia.cxiao.ui.base;

import android.arch.lifecycle.ViewModelProvider;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;

public final class ProgressFragmentInjector {

    public static void setViewModelFactory(BaseProgressFragment instance, ViewModelProvider.Factory value) {
        instance.viewModelFactory = value;
    }

    public static void setModel(BaseProgressFragment instance, SchedulerProvider value) {
        instance.model = value;
    }

    public static void setLogger(BaseProgressFragment instance, Logger value) {
        instance.logger = value;
    }
}
