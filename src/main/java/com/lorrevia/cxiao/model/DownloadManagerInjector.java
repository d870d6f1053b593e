/*
 * Assigns DownloadManager's package-private injected fields directly, so code in this package can
 * replace the download API and the schedulers.
 */
package com.lorrevia.cxiao.model;

import com.lorrevia.cxiao.model.api.FileDownloadApi;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;

public final class DownloadManagerInjector {
	
    public static void setApiService(DownloadManager target, SchedulerProvider apiService) {
       target.apiService = apiService;
    }

    public static void setRepository(DownloadManager target, FileDownloadApi repository) {
       target.repository = repository;
    }
}
