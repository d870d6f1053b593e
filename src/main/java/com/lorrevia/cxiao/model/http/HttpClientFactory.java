/*
 * Builds OkHttp clients that share timeouts of 10 s to connect and 30 s to read or write, and
 * retry on connection failure. Both clients start with ServerRedirectInterceptor and then the
 * interceptor from createDataSource, in that order. The default client ends with the app's
 * createHttpClient interceptor, and the logging client ends with LoggingInterceptor. Each call
 * returns a new client.
 */
package com.lorrevia.cxiao.model.http;

import java.util.concurrent.TimeUnit;

import com.lorrevia.cxiao.CXiaoApp;

import okhttp3.OkHttpClient;

/**
 * HttpClient 工厂，方便创建相同的 httpClient，主要的改动是监听器
 */
public final class HttpClientFactory {

  /** 创建客户端的 httpClient */
  public static OkHttpClient createDefaultClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.connectTimeout(10, TimeUnit.SECONDS);
    builder.readTimeout(30, TimeUnit.SECONDS);
    builder.writeTimeout(30, TimeUnit.SECONDS);
    builder.addInterceptor(new ServerRedirectInterceptor());
    builder.addInterceptor(CXiaoApp.getInstance().createDataSource());
    builder.addInterceptor(CXiaoApp.getInstance().createHttpClient());
    builder.retryOnConnectionFailure(true);
    return builder.build();
  }

  /** 日志用的 httpClient */
  public static OkHttpClient createLoggingClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.connectTimeout(10, TimeUnit.SECONDS);
    builder.readTimeout(30, TimeUnit.SECONDS);
    builder.writeTimeout(30, TimeUnit.SECONDS);
    builder.addInterceptor(new ServerRedirectInterceptor());
    builder.addInterceptor(CXiaoApp.getInstance().createDataSource());
    builder.addInterceptor(new LoggingInterceptor());
    builder.retryOnConnectionFailure(true);
    return builder.build();
  }
}
