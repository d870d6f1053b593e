/*
 * Sets a view model's protected repository field from outside its class hierarchy, relying on
 * same-package access.
 */
package com.lorrevia.cxiao.arch;

import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;

public final class ViewModelBinder {

    public static void setRepository(CXBaseViewModel viewModel, SchedulerProvider repository) {
        viewModel.repository = repository;
    }
}
