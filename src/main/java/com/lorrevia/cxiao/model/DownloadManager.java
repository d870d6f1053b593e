/*
 * Downloads a URL to a local file through an injected download API and RxJava schedulers, and
 * reports an integer status. download() resolves the URL to an absolute key and runs the request
 * on the subscribe scheduler. writeResponseBodyToDisk then streams the body to disk on the
 * background scheduler, and the status goes to a ProgressListener, moved to the compute scheduler
 * unless blockThread is true. The returned Checkable is also stored on the DownloadRequest, and
 * the write loop reads it back and stops with -2 once its isValid() reports true. Progress for
 * each chunk goes to the request's weakly held KeyedCallback.
 */
package com.lorrevia.cxiao.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.api.FileDownloadApi;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;
import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.Checkable;
import com.lorrevia.cxiao.util.FileUtil;
import com.lorrevia.cxiao.util.KeyedCallback;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.UrlUtil;
import com.lorrevia.cxiao.util.disposable.DisposableCancellable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import javax.inject.Inject;

import okhttp3.ResponseBody;

/**
 * Process-wide singleton; buildDownloadObservable dereferences repository and apiService, so they
 * must be set before any download is built, either by the constructor's injection or by
 * DownloadManagerInjector.
 */
public final class DownloadManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance;
     * the instance holds only the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DownloadManager instance;
    private Context appContext;

    /**
     * Mutable description of one download: source URL, target paths, weak progress listener and
     * cancel handle; the manager writes key, result and downloaded while the transfer runs.
     */
    public static class DownloadRequest {

        private String url;
        private String key;
        private String filePath;
        private String tempPath;
        private WeakReference<KeyedCallback<DownloadRequest>> listenerRef;
        private Object tag;
        private long totalLength;
        private long downloaded;
        /**
         * Volatile because download() stores it on the calling thread while
         * writeResponseBodyToDisk polls it on a background scheduler thread.
         */
        private volatile Checkable result;
        private int status;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getKey() {
            return key;
        }


        /**
         * buildDownloadObservable overwrites this with the absolute URL, which every log line uses
         * to identify the transfer.
         */
        void setKey(String key) {
            this.key = key;
        }

        public String getFilePath() {
            return filePath;
        }

        /**
         * 设置下载完毕后的文件路径
         */
        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getTempPath() {
            return tempPath;
        }

        /**
         * 设置臨時文件路径
         */
        public void setTempPath(String tempPath) {
            // When set, bytes are written here first and moved to the file path only after a
            // complete, length-checked write.
            this.tempPath = tempPath;
        }

        public KeyedCallback<DownloadRequest> getListener() {
            return listenerRef != null ? listenerRef.get() : null;
        }

        /**
         * 监听器使用weak refrence.
         */
        public void setListener(KeyedCallback<DownloadRequest> listener) {
            // Wraps the listener in a new WeakReference on each call; passing null makes
            // getListener return null.
            this.listenerRef = new WeakReference<>(listener);
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            // Rejects Context and support Fragment tags with IllegalArgumentException, so a
            // request cannot keep a screen reachable through its tag.
            if (Context.class.isInstance(tag) || android.support.v4.app.Fragment.class.isInstance(tag))
                throw new IllegalArgumentException();
            this.tag = tag;
        }

        Checkable getResult() {
            return result;
        }

        void setResult(Checkable result) {
            this.result = result;
        }

        public long getTotalLength() {
            return totalLength;
        }

        public void setTotalLength(long totalLength) {
            this.totalLength = totalLength;
        }

        public int getStatus() {
            return status;
        }

        public long getDownloaded() {
            return downloaded;
        }

        /**
         * Set by writeResponseBodyToDisk from the body's content length, which may be -1 when that
         * length is unknown.
         */
        void setDownloaded(long downloaded) {
            this.downloaded = downloaded;
        }
    }

    /**
     * Forwards to a weakly held listener and drops the call once that listener is collected; since
     * the wrapper is not an Activity, Fragment or View, it passes checkCallbackContext.
     */
    public static class WeakProgressListener implements ProgressListener {

        private final WeakReference<ProgressListener> listenerRef;

        public WeakProgressListener(ProgressListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onProgress(DownloadRequest req, int downloaded) {
            ProgressListener listener = listenerRef.get();
            if (listener != null)
                listener.onProgress(req, downloaded);
        }
    }

    /**
     * Statuses come from writeResponseBodyToDisk (1, 0, -1, -2 or -3), or 0 from ErrorConsumer
     * when the stream fails.
     */
    public interface ProgressListener {
        /**
         * @param downloaded 下载结果, 1为成功, 其余代表有错误或已取消
         */
        void onProgress(DownloadRequest req, int downloaded);
    }

    @Inject
    FileDownloadApi repository;

    @Inject
    SchedulerProvider apiService;

    /**
     * Keeps the application context rather than ctx, so the singleton does not retain an Activity,
     * then field-injects repository and apiService from the app component.
     */
    private DownloadManager(Context ctx) {
        this.appContext = ctx.getApplicationContext();
        CXiaoApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * Only the first call constructs the instance, so the ctx passed to later calls is ignored.
     */
    public static DownloadManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the absolute URL as the key before the request is made; map follows observeOn, so the
     * disk write runs on the background scheduler.
     */
    io.reactivex.Observable<Integer> buildDownloadObservable(DownloadRequest req) {
        String absUrl = UrlUtil.toAbsoluteUrl(req.getUrl());
        req.setKey(absUrl);
        return repository.downloadFile(absUrl)
                .subscribeOn(apiService.subscribeScheduler())
                .observeOn(apiService.backgroundScheduler())
                .map(new DownloadFunction(req));
    }

    /**
     * Always passes ignoreContentLength false, so downloads made through download() overwrite the
     * target instead of appending to it.
     */
    private class DownloadFunction implements io.reactivex.functions.Function<ResponseBody, Integer> {

        private DownloadRequest request;

        DownloadFunction(DownloadRequest req) {
            request = req;
        }

        @Override
        public Integer apply(ResponseBody responseBody) throws Exception {
            return writeResponseBodyToDisk(responseBody, request, false);
        }
    }

    private class SuccessConsumer implements io.reactivex.functions.Consumer<Integer> {

        private DownloadRequest request;
        private ProgressListener callback;

        SuccessConsumer(DownloadRequest req, ProgressListener listener) {
            this.request = req;
            this.callback = listener;
        }

        @Override
        public void accept(Integer result) throws Exception {
            callback.onProgress(request, result);
        }
    }

    /**
     * The no-argument form leaves callback null and only absorbs the error, so the subscription
     * still has an onError handler for RxJava to call.
     */
    private class ErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {

        private DownloadRequest request;
        private ProgressListener callback;

        ErrorConsumer() {
        }

        ErrorConsumer(DownloadRequest req, ProgressListener listener) {
            this.request = req;
            this.callback = listener;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            if (callback != null) {
                // Stream failures are reported to the listener as status 0.
                callback.onProgress(request, 0);
            }
        }

    }

    private class FinishAction implements io.reactivex.functions.Action {

        private DownloadRequest request;

        FinishAction(DownloadRequest req) {
            this.request = req;
        }

        @Override
        public void run() throws Exception {
        }

    }

    private class DisposeAction implements io.reactivex.functions.Action {

        private DownloadRequest request;

        DisposeAction(DownloadRequest req) {
            this.request = req;
        }

        @Override
        public void run() throws Exception {
        }

    }

    /**
     * Throws when the callback itself is an Activity, support Fragment or View, because the
     * subscription holds it strongly; a null callback passes, and such callbacks can be wrapped in
     * WeakProgressListener.
     */
    private void checkCallbackContext(ProgressListener callback) {
        if (Activity.class.isInstance(callback) ||
                android.support.v4.app.Fragment.class.isInstance(callback) ||
                View.class.isInstance(callback)) {
            throw new RuntimeException("UI\u754c\u9762\u4f7f\u7528\u7ed3\u679c\u56de\u8c03\u9700\u4f7f\u7528WeakResultCallback");
        }
    }

    /**
     * Returns as soon as the subscription is made, before the transfer finishes; synchronized so
     * that concurrent calls build and subscribe one at a time.
     */
    public synchronized Checkable download(final DownloadRequest req, ProgressListener callback, boolean blockThread) {
        checkCallbackContext(callback);
        io.reactivex.Observable<Integer> observable = buildDownloadObservable(req);
        observable = observable.doOnDispose(new DisposeAction(req));
        // When blockThread is false, the status callback runs on the compute scheduler; when true,
        // it stays on the background thread that wrote the file.
        if (!blockThread) {
            observable = observable.observeOn(apiService.computeScheduler());
        }

        io.reactivex.disposables.Disposable disposable;
        if (callback != null)
            disposable = observable.subscribe(
                    new SuccessConsumer(req, callback),
                    new ErrorConsumer(req, callback),
                    new FinishAction(req));
        else
            disposable = observable.subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), new ErrorConsumer());
        DisposableCancellable result = new DisposableCancellable(disposable);
        // The write loop reads this handle back through getResult to decide whether to stop
        // copying.
        req.setResult(result);
        return result;
    }

    public synchronized Checkable download(final DownloadRequest req, ProgressListener callback) {
        return download(req, callback, false);
    }

    /**
     * Copies the body into the target file and returns 1 on success, -2 when the request's result
     * reports isValid(), -3 on a length mismatch, -1 on a file setup, rename or IO failure, and 0
     * on an empty path or a RuntimeException; ignoreContentLength true resumes by appending to an
     * existing target.
     */
    public static int writeResponseBodyToDisk(ResponseBody body, DownloadRequest req, boolean ignoreContentLength) {
        String key = req.getKey();
        long startTime = SystemClock.uptimeMillis();
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = body.byteStream();
            // maybe -1.
            req.setDownloaded(body.contentLength());
            // Checked once before touching the disk, so a request stopped this early creates no
            // file.
            Checkable result = req.getResult();
            if (result != null && result.isValid()) {
                AppLogger.logger().warn("DownloadMgr", String.format("cancelled, url: %s", key));
                return -2;
            }
            // Prefers the temp path over the file path and makes sure the parent directory and the
            // file exist; any status other than 1 is returned unchanged.
            FileCheckResult checkResult = checkTargetFile(req);
            if (checkResult.status != 1) {
                return checkResult.status;
            }

            File target = checkResult.file;
            String absPath = target.getPath();
            // An explicit total length wins; otherwise the content length is used, which may be -1
            // and then disables the length check below.
            long length = req.getTotalLength();
            if (length < 1) {
                length = body.contentLength();
            }

            boolean append = false;
            long downloaded = 0;
            // 续传时追加到已存在的文件
            if (ignoreContentLength) {
                // Resume example: an existing 1000-byte target and a 500-byte body give downloaded
                // 1000 and length 1500, so the first listener call reports 1000 of 1500 with 0
                // bytes read.
                if (!target.exists())
                    append = false;
                else {
                    downloaded = target.length();
                    append = true;
                    length = length + downloaded;
                    AppLogger.logger().info("DownloadMgr",
                            String.format("append file: %s, downloaded: %d, url: %s", absPath, downloaded, key));
                    KeyedCallback<DownloadRequest> listener = req.getListener();
                    if (listener != null) {
                        if (result == null || !result.isValid())
                            listener.onResult(req, downloaded, 0, length);
                    }
                }
            }

            // With append false, any existing content is truncated.
            outputStream = new FileOutputStream(target, append);
            byte[] fileReader = new byte[8192];
            int read;
            while ((read = inputStream.read(fileReader)) > -1) {

                // Re-reads the result for every chunk, so a cancel stops the copy within one
                // 8192-byte buffer; bytes already written stay in the target file.
                result = req.getResult();
                if (result != null && result.isValid())
                    break;

                outputStream.write(fileReader, 0, read);
                downloaded += read;
                if (AppLogger.logger().isEnabled())
                    AppLogger.logger().debug("DownloadMgr", String.format("downloaded: %d/%d  [%s]", downloaded, length, absPath));

                KeyedCallback<DownloadRequest> listener = req.getListener();
                if (listener != null) {
                    // onResult receives the running total, this chunk's byte count and the
                    // expected length.
                    if (result == null || !result.isValid())
                        listener.onResult(req, downloaded, read, length);
                }
            }

            if (result != null && result.isValid()) {
                AppLogger.logger()
                      .warn("DownloadMgr", String.format(
                              "Cancelled, url: %s, filePath: %s, downloaded: %d",
                              key, absPath, target.exists() ? target.length() : 0));
                return -2;
            }

            outputStream.flush();
            // Skipped when the length is unknown (-1) or 0; for example, an expected 2048 bytes
            // with a stream ending at 1024 returns -3 and leaves the partial file in place.
            if (length > 0 && length != downloaded) {
                AppLogger.logger()
                      .warn("DownloadMgr",
                              String.format("length not equals, downloaded: %d, expected: %d, url: %s",
                                      downloaded, length, key));
                return -3;
            }

            String tmpPath = req.getTempPath();
            String destPath = req.getFilePath();
            // Renames only when both paths are set and differ; with no temp path the bytes already
            // went straight to the file path.
            if (!StringUtil.isEmpty(tmpPath) && !StringUtil.isEmpty(destPath) && !destPath.equals(tmpPath)) {
                File destFile = new File(destPath);
                if (!target.renameTo(destFile)) {
                    AppLogger.logger().warn("DownloadMgr",
                            String.format("renameTo failed, url: %s, filePath: %s", key, destPath));
                    return -1;
                }
            }

            AppLogger.logger()
                  .info("DownloadMgr",
                          String.format("save ok. url: %s, filePath: %s, size: %d, cost %dms",
                                  key, destPath, downloaded, SystemClock.uptimeMillis() - startTime));
            return 1;
        } catch (IOException ex) {
            AppLogger.logger().logError("DownloadMgr", String.format("writeResponseBodyToDisk error, url: %s", key), ex);
            return -1;
        } catch (RuntimeException ex) {
            AppLogger.logger().logError("DownloadMgr", String.format("writeResponseBodyToDisk error, url: %s", key), ex);
            return 0;
        } finally {
            FileUtil.closeQuietly(outputStream);
            FileUtil.closeQuietly(inputStream);
        }
    }

    /**
     * status uses the same codes as writeResponseBodyToDisk; file is set only when status is 1.
     */
    static class FileCheckResult {
        public int status;
        public File file;

        FileCheckResult(int s) {
            status = s;
        }

        FileCheckResult(int s, File f) {
            status = s;
            file = f;
        }
    }

    /**
     * Leaves an existing file untouched; a parent that exists but is not a directory, a failed
     * mkdirs or a failed createNewFile each yield -1, and empty temp and file paths yield 0.
     */
    private static FileCheckResult checkTargetFile(DownloadRequest req) throws IOException {
        String filePath = req.getTempPath();
        if (StringUtil.isEmpty(filePath)) {
            filePath = req.getFilePath();
            if (StringUtil.isEmpty(filePath)) {
                AppLogger.logger().warn("DownloadMgr", String.format("filePath can't be null, url: %s", req.getKey()));
                return new FileCheckResult(0);
            }
        }

        File target = new File(filePath);
        File parent = target.getParentFile();
        if (parent.exists()) {
            if (!parent.isDirectory()) {
                AppLogger.logger()
                      .warn("DownloadMgr",
                              String.format("parentFile existed but not dir, url: %s, path: %s", req.getKey(), parent.getPath()));
                return new FileCheckResult(-1);
            }
        } else if (!parent.mkdirs()) {
            AppLogger.logger()
                  .warn("DownloadMgr",
                          String.format("mkdirs error, url: %s, path: %s", req.getKey(), parent.getPath()));
            return new FileCheckResult(-1);
        }
        if (!target.exists()) {
            if (!target.createNewFile()) {
                AppLogger.logger()
                      .warn("DownloadMgr",
                              String.format("createNewFile error, url: %s, path: %s", req.getKey(), target.getPath()));
                return new FileCheckResult(-1);
            }
        }
        return new FileCheckResult(1, target);
    }
}
