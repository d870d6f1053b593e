/*
 * Turns a download request into an Observable<Int> by getting the DownloadManager for the context
 * and calling its buildDownloadObservable.
 */
package com.lorrevia.cxiao.model

import android.content.Context
import io.reactivex.Observable

object DownloadHelper {
    fun download(context: Context, info: DownloadManager.DownloadRequest): Observable<Int> {
        val downloadManager = DownloadManager.getInstance(context)
        return downloadManager.buildDownloadObservable(info)
    }
}
