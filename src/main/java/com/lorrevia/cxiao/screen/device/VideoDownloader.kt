/*
 * Downloads videos into app-private storage under a name built from an MD5 of the file id, retries
 * failed downloads, and on success writes a JPEG thumbnail beside the video and sends a local
 * broadcast. downloadMedia and download register the key in retryCounts before the first attempt,
 * so a second request for the same key is ignored while one is running. DownloadManager reports
 * results back through onProgress, which reads and updates retryCounts and contentLengths. Both
 * entries are cleared on success or once 30 attempts have failed. getVideoFile returns only an
 * existing cached video and builds its thumbnail in the background if it is missing.
 */
package com.lorrevia.cxiao.screen.device

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.util.ArrayMap
import com.lorrevia.cxiao.model.DownloadManager
import com.lorrevia.cxiao.model.entity.MessageMedia
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.util.CryptoUtil
import com.lorrevia.cxiao.util.FileUtil
import com.lorrevia.cxiao.util.GsonHolder
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileOutputStream

class VideoDownloader(private val context: Context) : DownloadManager.ProgressListener {

    private val logger = CXSConfig.instance.appComponent.logger
    /**
     * Attempt number for each url or file uuid. Having an entry marks a download as running.
     */
    private val retryCounts = ArrayMap<String, Int>()
    /**
     * Byte count taken from the first failed attempt that reported status 200. It decides whether
     * a partial temp file is worth resuming.
     */
    private val contentLengths = ArrayMap<String, Long>()

    @Synchronized
    fun downloadMedia(tag: Any?, media: MessageMedia) {
        media.fileId?.also { fileId ->
            val videoFile = resolveCachedFile(fileId, true, true)
            // resolveCachedFile returns null only when no cache key could be derived, and then the
            // download runs with a blank save path.
            val savePath = videoFile?.path ?: ""
            download(tag, fileId, savePath)
        }
    }

    @Synchronized
    fun download(tag: Any?, urlOrFileUuid: String, savePath: String) {
        // The key is removed only by onProgress, on success or after the last allowed attempt, so
        // until then repeated calls for the same key do nothing.
        if (retryCounts.containsKey(urlOrFileUuid)) {
            return
        }
        retryCounts[urlOrFileUuid] = 1
        startDownload(tag, urlOrFileUuid, savePath)
        logger.info(TAG, "download url: $urlOrFileUuid")
    }

    private fun startDownload(tag: Any?, urlOrFileUuid: String, savePath: String) {
        DownloadManager.DownloadRequest().apply {
            this.url = urlOrFileUuid
            this.tag = tag
            this.filePath = savePath
            // With a blank save path the temp path is blank too. A later retry can still set both
            // once a cache path is assigned.
            this.tempPath = if (savePath.isNotBlank()) "$savePath.tmp" else ""
        }.also {
            DownloadManager.getInstance(context).download(it, this, true)
        }
    }

    /**
     * Returns the cache file if it exists and is non-empty. Otherwise it returns the same
     * not-yet-existing path when creat is true, or null when it is false. It also returns null
     * when hashing fails.
     */
    private fun resolveCachedFile(fileId: String, creat: Boolean, forceCreatDir: Boolean): File? {
        val key = toCacheKey(fileId)
        if (key != null) {
            val cacheFile = cacheFile(key)
            if (cacheFile.exists() && cacheFile.length() > 0) {
                return cacheFile
            }
            if (creat) {
                return cacheFile
            }
        }
        return null
    }

    private fun toCacheKey(fileId: String): String? {
        val cacheKey = CryptoUtil.md5(fileId.toByteArray())
        if (cacheKey != null) {
            // The key is a relative path under context.filesDir, for example
            // lorrevia_screen_release_videos/ followed by the hex digest.
            return "lorrevia_screen_release_videos/$cacheKey"
        }
        return cacheKey
    }

    private fun cacheFile(cacheKey: String): File {
        return File(context.filesDir, cacheKey)
    }

    override fun onProgress(info: DownloadManager.DownloadRequest, result: Int) {
        val urlOrFileUuid = info.url
        logger.info(TAG, "onDownloadResult result: $result, url: $urlOrFileUuid, savePath: ${info.filePath}")

        // a result of 1 means the download succeeded
        if (result != 1) {
            // Only the first status-200 failure for a url records the length; later failures keep
            // that value.
            if (info.status == 200 && !contentLengths.containsKey(urlOrFileUuid)) {
                contentLengths[urlOrFileUuid] = info.downloaded
                logger.info(TAG, "onDownloadResult content-length: ${info.downloaded}, url: $urlOrFileUuid")
            }
            // download stores 1, and each failure adds one. The 30th failure sees 30 and stops, so
            // a url gets at most 30 attempts.
            val retryCount = retryCounts[urlOrFileUuid] ?: 1
            if (retryCount >= 30) {
                logger.warn(TAG, "onDownloadResult time reached 30, url: $urlOrFileUuid")

                contentLengths.remove(urlOrFileUuid)
                retryCounts.remove(urlOrFileUuid)
                return
            }

            retryCounts[urlOrFileUuid] = retryCount + 1
            // after many attempts without a save path, fall back to the cache location
            if (retryCount + 1 > 12) {
                if (info.filePath.isBlank()) {
                    val file = resolveCachedFile(info.url, true, false)
                    info.filePath = file?.path
                }
            }

            // This blocks whichever thread delivered the callback for five seconds before each
            // retry.
            SystemClock.sleep(5000)
            val contentLength = contentLengths[urlOrFileUuid]
            // resume from the partial temp file if enough of it is already there
            if (contentLength != null && contentLength > 20 * 1024) {
                val tmpFile = File(info.tempPath)
                if (tmpFile.exists()) {
                    val tmpFileLen = tmpFile.length()
                    if (tmpFileLen > 20 * 1024 && tmpFileLen < contentLength) {
                        logger.info(TAG, "continuous download, url: $urlOrFileUuid, rangeStart: $tmpFileLen")
                        startDownload(info.tag, urlOrFileUuid, info.filePath)
                        return
                    }
                }
            }

            logger.info(TAG, "re download, url: $urlOrFileUuid")
            startDownload(info.tag, urlOrFileUuid, info.filePath)
        } else {
            // The thumbnail is written before the broadcast, so receivers can look for the .thumb
            // file as soon as they are notified.
            generateThumbnail(urlOrFileUuid, info.filePath)
            val intent = Intent("com.lorrevia.cxiao.screen.rel.action.DOWNLOAD_VIDEO_SUCCEED")
            intent.putExtra("url", urlOrFileUuid)
            if (info.tag != null) {
                // The caller's tag is sent back as JSON so receivers can match the finished
                // download to their own data.
                intent.putExtra("bind_data", GsonHolder.getGson().toJson(info.tag))
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

            // Clearing both maps lets a later download call for the same url start again.
            contentLengths.remove(urlOrFileUuid)
            retryCounts.remove(urlOrFileUuid)
        }

    }

    fun getVideoFile(media: MessageMedia): File? {
        val fileId = media.fileId
        if (fileId == null || fileId.isBlank()) {
            return null
        }

        // With creat false, only an existing non-empty cache file is returned. This method never
        // starts a download.
        val videoFile = resolveCachedFile(fileId, false, false)
        if (videoFile != null && videoFile.exists()) {
            val thumbPath = getThumbnailPath(videoFile.path)
            if (!File(thumbPath).exists()) {
                // The video file is returned at once, and the thumbnail may appear later once this
                // background work finishes.
                Observable.just(arrayOf(fileId, videoFile.path))
                        .subscribeOn(CXSConfig.instance.appComponent.schedulerProvider.backgroundScheduler())
                        .doOnNext(object : Consumer<Array<String>> {
                            override fun accept(t: Array<String>) {
                                generateThumbnail(t[0], t[1])
                            }

                        })
                        .subscribe()
            }
        }
        return videoFile
    }

    private fun generateThumbnail(fileUrl: String, filePath: String) {
        var bitmap: Bitmap? = null
        try {
            // A failure or OutOfMemoryError leaves bitmap null, so nothing is written.
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND)
        } catch (ex: Exception) {
            logger.logError(TAG, "generateThumbnail error, url: $fileUrl", ex)
        } catch (ee: OutOfMemoryError) {
            logger.logError(TAG, "generateThumbnail error, url: $fileUrl", ee)
            System.gc()
        }
        if (bitmap != null) {
            var fos: FileOutputStream? = null
            try {
                // This overwrites any existing thumbnail, saved as JPEG at quality 100.
                fos = FileOutputStream(getThumbnailPath(filePath))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                logger.info(TAG, "generateThumbnail ok, url: $fileUrl")
            } catch (ex: Exception) {
                logger.logError(TAG, "generateThumbnail compress error, url: $fileUrl", ex)
            } finally {
                FileUtil.closeQuietly(fos)
            }
            bitmap.recycle()
        }
    }

    companion object {

        private const val TAG = "CXSVideoDownloader"

        /**
         * For example, a/b.mp4 becomes a/b.mp4.thumb, next to the video.
         */
        fun getThumbnailPath(filePath: String): String {
            return "${filePath}.thumb"
        }
    }
}
