package com.lorrevia.cxiao.model.scheduler;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DefaultSchedulerProvider implements SchedulerProvider {

    /**
     * backgroundScheduler and subscribeScheduler both return the same Schedulers.b() call.
     */
    @Override
    public Scheduler backgroundScheduler() {
        return Schedulers.b();
    }

    @Override
    public Scheduler uiScheduler() {
        return Schedulers.a();
    }

    @Override
    public Scheduler computeScheduler() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler subscribeScheduler() {
        return Schedulers.b();
    }
}
