package com.lorrevia.cxiao.model

import android.content.Context
import io.a.f_2

object DownloadHelper {
    /**
     * Delegates to the DownloadManager for this context and returns its result unchanged.
     */
    fun download2(context: Context, info: DownloadManager.DownloadRequest): f_2<Int> {
        val downloadManager = DownloadManager.get(context)
        return downloadManager.download(info)
    }
}
