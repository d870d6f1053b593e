package com.lorrevia.cxiao.model.api;

import io.a.f_2;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileDownloadApi {
    @Streaming
    @GET
    f_2<ResponseBody> downloadFile(@Url String url);
}
