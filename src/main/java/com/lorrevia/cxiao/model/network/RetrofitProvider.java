package com.lorrevia.cxiao.model.network;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.model.http.HttpClientFactory;

import f.a.a.h;
import f.n;

/**
 * <pre>
 * 由于两种 url 的存在，需要发起多个 request 时：
 * 1. 如果 request 的 base url 相同，使用 {@link RetrofitProvider#getPrimaryRetrofit()} 返回的 retrofit 即可;
 * 2. base url 不同的，使用 {@link RetrofitProvider#buildRetrofit(String)} 新建一个，用于组建和执行 request。
 * </pre>
 */
public final class RetrofitProvider {

    /**
     * Built in the static block, so CXiaoApp.getInstance() must be ready before this class is
     * first used.
     */
    private static final n primaryRetrofit;
    private static final n fallbackRetrofit;
    private static final n alternateRetrofit;
    private static final n sharedRetrofit;

    /**
     * Single-entry caches for the session URLs, read and written only inside the synchronized
     * getters.
     */
    private static String cachedBaseUrl;
    private static n cachedBaseRetrofit;

    private static String cachedAltUrl;
    private static n cachedAltRetrofit;

    private static n.a_2 newBuilder() {
        return  new n.a_2()
                .a(h.a())
                .a(f.b.a.a_2.a(CXiaoApp.getInstance().createGson()))
                .a(HttpClientFactory.createDefaultClient());
    }

    /**
     * Builds a new client and Retrofit on every call; nothing here caches the result.
     */
    public static n buildRetrofit(String baseUrl) {
        return  newBuilder().a(baseUrl).a();
    }

    static {
        primaryRetrofit = buildRetrofit(CXiaoApp.getInstance().getApiBaseUrl());
        // Same base URL as primaryRetrofit but a separate instance with its own client.
        fallbackRetrofit = buildRetrofit(CXiaoApp.getInstance().getApiBaseUrl());
        alternateRetrofit = buildRetrofit(CXiaoApp.getInstance().getFileBaseUrl());
        // Unlike newBuilder, no createGson() result is passed, and the client is the logging one
        // rather than the default.
        sharedRetrofit = new n.a_2()
                .a(h.a())
                .a(HttpClientFactory.createLoggingClient())
                .a(CXiaoApp.getInstance().getFileBaseUrl())
                .a();
    }

    public static n getPrimaryRetrofit() {
        return primaryRetrofit;
    }

    /**
     * Rebuilds only when the session URL changes; URLs A, A, B, A build three instances, since
     * only the latest is kept.
     */
    public synchronized static n getCurrentRetrofit() {
        String baseUrl = UserSession.getInstance().getBaseUrl();
        if (baseUrl != null) {
            if (baseUrl.equals(cachedBaseUrl) && cachedBaseRetrofit != null) {
                return cachedBaseRetrofit;
            } else {
                cachedBaseUrl = baseUrl;
                cachedBaseRetrofit = buildRetrofit(baseUrl);
                return cachedBaseRetrofit;
            }

        } else {
            // A null URL drops the cache, so the next non-null URL always rebuilds.
            cachedBaseUrl = null;
            cachedBaseRetrofit = null;
            // 如果还没有用户的 baseUrl 信息，就返回通用的base url Retrofit
            return fallbackRetrofit;
        }
    }

    /**
     * Same caching as getCurrentRetrofit for the alternate URL; without one it returns the
     * instance built on the file base URL.
     */
    public synchronized static n getCurrentAltRetrofit() {
        String altUrl = UserSession.getInstance().getAltBaseUrl();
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
    public synchronized static n getSharedRetrofit() {
        // Always the one instance built at class load.
        return sharedRetrofit;
    }

}
