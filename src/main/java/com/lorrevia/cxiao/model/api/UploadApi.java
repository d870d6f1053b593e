/*
 * Retrofit interface with two ways to post a file to the same upload path; both take a createThumb
 * flag as a query string and return a FileResponse.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.FileResponse;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UploadApi {
    /**
     * The RequestBody is sent as the whole request body, so its own content type is what the
     * server sees.
     */
    @POST("/upload")
    Observable<BaseResponse<FileResponse>> uploadFile(
            @Body RequestBody requestBody,
            @Query("createThumb") Boolean createThumb);

    @Multipart
    @POST("/upload")
    Observable<BaseResponse<FileResponse>> uploadMultipartFile(
            @Part MultipartBody.Part part,
            @Query("createThumb") Boolean createThumb);
}
