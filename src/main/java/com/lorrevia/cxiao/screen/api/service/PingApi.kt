/*
 * Declares a connectivity probe whose bodiless Retrofit Response exposes only status and headers.
 */
package com.lorrevia.cxiao.screen.api.service

import retrofit2.http.GET
import retrofit2.Response

interface PingApi {
    @GET("/generate_204")
    fun checkConnectivity(): io.reactivex.Observable<Response<Void>>?
}
