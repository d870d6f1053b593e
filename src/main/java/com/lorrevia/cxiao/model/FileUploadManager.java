/*
 * Uploads one file through UploadApi as a multipart form and reports the outcome to an
 * UploadCallback. getInstance lazily creates one process-wide manager, and its constructor asks
 * the app component to inject the API and scheduler fields. upload builds the request with
 * uploadFile and optionally wraps the body so ProgressRequestBody can report through
 * UploadProgressListener to the request's KeyedCallback. The request runs on the background
 * scheduler, and results arrive on the compute scheduler. UploadSuccessHandler and
 * UploadErrorHandler turn every outcome into an UploadResult, and UI callbacks are accepted only
 * behind WeakUploadCallback.
 */
package com.lorrevia.cxiao.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.api.UploadApi;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.FileInfo;
import com.lorrevia.cxiao.model.entity.FileResponse;
import com.lorrevia.cxiao.model.http.ProgressRequestBody;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;
import com.lorrevia.cxiao.util.Checkable;
import com.lorrevia.cxiao.util.KeyedCallback;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.TimeCallback;
import com.lorrevia.cxiao.util.disposable.DisposableCancellable;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.lang.ref.WeakReference;

public final class FileUploadManager {

    /**
     * Double-checked locking: the volatile instance is read once without a lock for the common
     * case and re-checked under the class lock, so concurrent first calls create one manager. Only
     * the first caller's context is used; later context arguments are ignored.
     */
    public static FileUploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FileUploadManager.class) {
                if (instance == null) {
                    instance = new FileUploadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * UI callbacks are rejected before any work starts, so nothing is sent when the check throws.
     * The synchronized lock covers only building and subscribing; the request itself runs on the
     * background scheduler, outside this lock.
     */
    public synchronized Checkable upload(UploadRequest request, UploadCallback callback) {

        checkCallbackType(callback);

        // The progress listener is created only when the request holds a live KeyedCallback at
        // this moment. Without one, uploadFile takes the plain multipart path with no progress
        // wrapping.
        TimeCallback progressCallback = null;

        if (request.getCallback() != null) {
            progressCallback = new UploadProgressListener(request);
        }

        Disposable uploadTask = uploadFile(fileRepository, request.getFile(), request.isEnabled(), progressCallback)
                .subscribeOn(uploadRepository.backgroundScheduler())
                .observeOn(uploadRepository.computeScheduler())
                .subscribe(new UploadSuccessHandler(request, callback),
                        new UploadErrorHandler(request, callback));
        // The manager does not store the subscription; the returned wrapper is the only handle to
        // it.
        return new DisposableCancellable(uploadTask);
    }

    // UI components must be wrapped in WeakUploadCallback so they are not leaked.
    private void checkCallbackType(UploadCallback callback) {
        // The check tests the runtime type of the callback object itself. A WeakUploadCallback
        // wrapping an Activity, Fragment or View therefore passes, while passing one of them
        // directly throws before the upload starts.
        if (Activity.class.isInstance(callback)
                || android.support.v4.app.Fragment.class.isInstance(callback)
                || View.class.isInstance(callback)) {
            throw new RuntimeException("UI界面使用结果回调需使用WeakResultCallback");
        }

    }

    /**
     * The static field only ever holds a manager whose context is the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile FileUploadManager instance;

    /**
     * Only the application context is kept, so the static instance does not retain an Activity
     * that was passed to getInstance.
     */
    private Context appContext;
    /**
     * Package-private, so UploadManagerInjector in the same package can assign it. upload passes
     * it to uploadFile as the API, so it must be set before upload is called.
     */
    UploadApi fileRepository;

    /**
     * Supplies both the background scheduler that runs the request and the compute scheduler that
     * receives the results.
     */
    SchedulerProvider uploadRepository;

    private FileUploadManager(Context context) {
        appContext = context.getApplicationContext();
        // Injection runs here, during the first getInstance call, before the new manager is
        // published to the static field.
        CXiaoApp.getInstance().getAppComponent().inject(this);
    }


    /**
     * Passed to ProgressRequestBody as its TimeCallback. Each onTimeEvent is forwarded to the
     * request's KeyedCallback together with the request itself.
     */
    class UploadProgressListener implements TimeCallback {

        private UploadRequest request;
        private KeyedCallback<UploadRequest> callback;

        public UploadProgressListener(UploadRequest request) {
            super();
            this.request = request;
        }

        @Override
        public void onTimeEvent(long time, int days, long size) {
            // The callback is re-read from the request's weak reference on every event. Once the
            // referent has been collected, later events are dropped instead of failing.
            callback = request.getCallback();
            if (callback != null) {
                callback.onResult(request, time, days, size);
            }
        }

    }

    /**
     * Static and free of manager state, because the API is passed in. It returns the Observable
     * unsubscribed, so no request is made until upload subscribes.
     */
    static Observable<BaseResponse<FileResponse>> uploadFile(UploadApi api,
                                                      File file,
                                                      boolean enabled,
                                                      TimeCallback callback) {
        Observable<BaseResponse<FileResponse>> observable = null;
        // The whole file becomes the part's body, under form field "file" with the file's own name
        // and a generic binary media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file",file.getName(),body);
        // With a progress callback, the part is put into a complete form-type MultipartBody so
        // that ProgressRequestBody can wrap the entire request body. Without one, the bare part
        // goes to uploadMultipartFile.
        if (callback != null) {
            MultipartBody requestBody =new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addPart(part)
                    .build();

            // enabled ? true : null has type Boolean, so a true flag sends Boolean.TRUE and a
            // false flag sends null, not Boolean.FALSE.
            observable = api.uploadFile(
                    new ProgressRequestBody(requestBody, callback), enabled ? true: null);
        } else {
            observable = api.uploadMultipartFile(part,enabled ? true: null);
        }
        return observable;
    }


    /**
     * Gives status 1 with the FileResponse only when the body, its FileInfo and a non-empty file
     * uuid are all present; otherwise it gives status 0. For example, a body whose FileInfo has
     * uuid "" yields isSuccess() false.
     */
    private class UploadSuccessHandler implements Consumer<BaseResponse<FileResponse>> {

        private UploadRequest request;
        private UploadCallback callback;

        UploadSuccessHandler(UploadRequest request, UploadCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void accept(BaseResponse<FileResponse> response) throws Exception {
            FileResponse fileResponse = response.getBody();
            if (fileResponse != null) {
                FileInfo file = fileResponse.getFile();
                if (file != null && !StringUtil.isEmpty(file.getFileUuid())) {
                    callback.onResult(request, new UploadResult(1, fileResponse));
                    return;
                }
            }
            callback.onResult(request, new UploadResult(0));
        }

    }

    /**
     * Reports every failure as status 0 with no FileResponse, and the Throwable is not passed on.
     * It also runs when UploadSuccessHandler throws, because RxJava routes an exception from the
     * onNext consumer to the error consumer.
     */
    private class UploadErrorHandler implements Consumer<Throwable> {

        private UploadRequest request;
        private UploadCallback callback;

        UploadErrorHandler(UploadRequest request, UploadCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            callback.onResult(request, new UploadResult(0));
        }
    }

    public static class UploadRequest {

        /**
         * Held weakly: getCallback yields null when no reference is held or its referent has been
         * collected. Both upload and UploadProgressListener treat null as no progress reporting.
         */
        private WeakReference<KeyedCallback<UploadRequest>> callbackRef;

        private File file;
        private boolean enabled;

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public KeyedCallback<UploadRequest> getCallback() {
            return callbackRef != null ? callbackRef.get() : null;
        }


        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public interface UploadCallback {
        void onResult(UploadRequest request, UploadResult result);
    }

    /**
     * A non-static inner class with private constructors, so results are created only by this
     * manager's handlers. Status 1 means success, and only 0 is produced otherwise.
     */
    public class UploadResult {

        private int status;
        private FileResponse fileResponse;

        private UploadResult(int status, FileResponse fileResponse) {
            this.status = status;
            this.fileResponse = fileResponse;
        }

        private UploadResult(int status) {
            this.status = status;
        }


        public boolean isSuccess() {
            return status == 1;
        }


        private FileInfo getFileInfo() {
            return fileResponse != null ? fileResponse.getFile() : null;
        }


        /**
         * Returns FileInfo's file uuid. It returns null for failure results, which carry no
         * FileResponse, or when FileInfo is missing.
         */
        public String getUrl() {
            FileInfo file = getFileInfo();
            return file != null ? file.getFileUuid() : null;
        }


    }


    /**
     * Lets UI components receive results without the pending subscription keeping them reachable.
     * If the delegate has been collected by the time a result arrives, the result is dropped.
     */
    public static class WeakUploadCallback implements UploadCallback {

        private final WeakReference<UploadCallback> delegate;

        public WeakUploadCallback(UploadCallback callback) {
            this.delegate = new WeakReference<>(callback);
        }

        @Override
        public void onResult(UploadRequest request, UploadResult result) {
            UploadCallback callback = this.delegate.get();
            if (callback != null) {
                callback.onResult(request, result);
            }
        }
    }

}
