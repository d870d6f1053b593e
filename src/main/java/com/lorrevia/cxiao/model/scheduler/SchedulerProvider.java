/*
 * Lets repositories obtain schedulers by role instead of naming RxJava schedulers directly.
 */
package com.lorrevia.cxiao.model.scheduler;

import io.reactivex.Scheduler;

public interface SchedulerProvider {

    Scheduler backgroundScheduler();

    Scheduler uiScheduler();

    Scheduler computeScheduler();

    Scheduler subscribeScheduler();
}
