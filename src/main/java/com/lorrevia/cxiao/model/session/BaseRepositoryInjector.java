/*
 * Writes a SchedulerProvider and a Logger straight into the fields of a given BaseRepository,
 * which reaches them from this same package. Nothing is checked, so a null argument is stored as
 * null.
 */
package com.lorrevia.cxiao.model.session;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;

public final class BaseRepositoryInjector {

    public static void setSchedulerProvider(
            BaseRepository repository, SchedulerProvider schedulerProvider) {
        repository.schedulerProvider = schedulerProvider;
    }

    public static void setLogger(BaseRepository baseRepository, Logger logger) {
        baseRepository.logger = logger;
    }
}
