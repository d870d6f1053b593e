package com.lorrevia.cxiao.model.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * When the system property "cxiao.server.url" is set, sends every request to that server instead:
 * scheme, host and port are replaced, path and query are kept. Unset, requests pass unchanged.
 */
public class ServerRedirectInterceptor implements Interceptor {

  @Override
  public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
    Request request = chain.request();
    String server = System.getProperty("cxiao.server.url");
    HttpUrl target = server == null ? null : HttpUrl.parse(server);
    if (target == null) {
      return chain.proceed(request);
    }
    HttpUrl url = request.url().newBuilder()
        .scheme(target.scheme())
        .host(target.host())
        .port(target.port())
        .build();
    return chain.proceed(request.newBuilder().url(url).build());
  }
}
