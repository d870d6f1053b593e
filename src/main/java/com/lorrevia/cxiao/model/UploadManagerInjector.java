/*
 * Static setters let injection code assign FileUploadManager's two package-private dependencies,
 * the upload API and the scheduler provider, from outside the class but within its package.
 */
package com.lorrevia.cxiao.model;

import com.lorrevia.cxiao.model.api.UploadApi;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;

public final class UploadManagerInjector {

    public static void setFileRepository(FileUploadManager receiver, UploadApi fileRepository) {
        receiver.fileRepository = fileRepository;
    }

    public static void setUploadRepository(FileUploadManager receiver, SchedulerProvider uploadRepository) {
        receiver.uploadRepository = uploadRepository;
    }

}
