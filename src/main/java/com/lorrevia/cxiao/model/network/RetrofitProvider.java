/*
 * Builds and hands out Retrofit instances wired with RxJava2 call adapters and the app's Gson
 * converter. Four fixed instances are built when the class loads, so CXiaoApp.getInstance() must
 * already be usable at that point. Up to two more are cached, one per session URL.
 * getCurrentRetrofit and getCurrentAltRetrofit follow the base and file URLs stored in
 * UserSession, and they fall back to the fixed instances when the session has none.
 */
package com.lorrevia.cxiao.model.network;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.model.http.HttpClientFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <pre>
 * 由于两种 url 的存在，需要发起多个 request 时：
 * 1. 如果 request 的 base url 相同，使用 {@link RetrofitProvider#getPrimaryRetrofit()} 返回的 retrofit 即可;
 * 2. base url 不同的，使用 {@link RetrofitProvider#buildRetrofit(String)} 新建一个，用于组建和执行 request。
 * </pre>
 */
public final class RetrofitProvider {

    private static final Retrofit primaryRetrofit;
    private static final Retrofit fallbackRetrofit;
    private static final Retrofit alternateRetrofit;
    private static final Retrofit sharedRetrofit;

    private static String cachedBaseUrl;
    private static Retrofit cachedBaseRetrofit;

    private static String cachedAltUrl;
    private static Retrofit cachedAltRetrofit;

    /**
     * Every call creates a new default OkHttp client, so each Retrofit built here has its own
     * client and interceptors.
     */
    private static Retrofit.Builder newBuilder() {
        return  new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(CXiaoApp.getInstance().createGson()))
                .client(HttpClientFactory.createDefaultClient());
    }

    public static Retrofit buildRetrofit(String baseUrl) {
        return  newBuilder().baseUrl(baseUrl).build();
    }

    static {
        primaryRetrofit = buildRetrofit(CXiaoApp.getInstance().getApiBaseUrl());
        // Uses the same base URL as primaryRetrofit but is a separate instance; getCurrentRetrofit
        // returns it when the session has no base URL.
        fallbackRetrofit = buildRetrofit(CXiaoApp.getInstance().getApiBaseUrl());
        alternateRetrofit = buildRetrofit(CXiaoApp.getInstance().getFileBaseUrl());
        // Uses the logging client and has no Gson converter, so its service methods are limited to
        // body types Retrofit handles on its own, such as ResponseBody.
        sharedRetrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(HttpClientFactory.createLoggingClient())
                .baseUrl(CXiaoApp.getInstance().getFileBaseUrl())
                .build();
    }

    public static Retrofit getPrimaryRetrofit() {
        return primaryRetrofit;
    }

    public synchronized static Retrofit getCurrentRetrofit() {
        String baseUrl = UserSession.getInstance().getBaseUrl();
        if (baseUrl != null) {
            // Rebuilds only when the session URL differs from the cached one. URL A builds and
            // caches an instance, A again reuses it, and then B replaces it.
            if (baseUrl.equals(cachedBaseUrl) && cachedBaseRetrofit != null) {
                return cachedBaseRetrofit;
            } else {
                cachedBaseUrl = baseUrl;
                cachedBaseRetrofit = buildRetrofit(baseUrl);
                return cachedBaseRetrofit;
            }

        } else {
            // Clearing the cache means that when the same URL comes back later, a fresh instance
            // is built.
            cachedBaseUrl = null;
            cachedBaseRetrofit = null;
            // 如果还没有用户的 baseUrl 信息，就返回通用的base url Retrofit
            return fallbackRetrofit;
        }
    }

    /**
     * Works like getCurrentRetrofit, but for the session's file URL, with alternateRetrofit as the
     * fallback.
     */
    public synchronized static Retrofit getCurrentAltRetrofit() {
        String altUrl = UserSession.getInstance().getFileBaseUrl();
        if (altUrl != null) {
            if (altUrl.equals(cachedAltUrl) && cachedAltRetrofit != null) {
                return cachedAltRetrofit;
            } else {
                cachedAltUrl = altUrl;
                cachedAltRetrofit = buildRetrofit(altUrl);
                return cachedAltRetrofit;
            }

        } else {
            cachedAltUrl = null;
            cachedAltRetrofit = null;
            return alternateRetrofit;
        }
    }

    // 为 shared retrofit 提供一个日志用的 httpClient
    public synchronized static Retrofit getSharedRetrofit() {
        return sharedRetrofit;
    }

}
