/*
 * Maps the four scheduler roles onto RxJava's shared io and computation pools and the Android main
 * thread.
 */
package com.lorrevia.cxiao.model.scheduler;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DefaultSchedulerProvider implements SchedulerProvider {

    /**
     * backgroundScheduler and subscribeScheduler both return the same Schedulers.io() call.
     */
    @Override
    public Scheduler backgroundScheduler() {
        return Schedulers.io();
    }

    @Override
    public Scheduler uiScheduler() {
        // Hands out the shared computation pool.
        return Schedulers.computation();
    }

    @Override
    public Scheduler computeScheduler() {
        // Hands out the Android main-thread scheduler, so work subscribed on it runs on the UI
        // thread.
        return AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler subscribeScheduler() {
        return Schedulers.io();
    }
}
