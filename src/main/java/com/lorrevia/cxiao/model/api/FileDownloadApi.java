/*
 * Retrofit interface that fetches a file from a full URL given at call time and emits the raw
 * ResponseBody.
 */
package com.lorrevia.cxiao.model.api;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileDownloadApi {
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
