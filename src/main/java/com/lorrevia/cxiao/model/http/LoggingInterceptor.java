/*
 * Logs each request under the CXHttp tag with a process-wide sequence number, then logs its status
 * code and elapsed time once the chain returns.
 */
package com.lorrevia.cxiao.model.http;

import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import com.lorrevia.cxiao.util.AppLogger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 日志拦截器
 */
public class LoggingInterceptor implements Interceptor {

  private static final AtomicInteger requestCounter = new AtomicInteger();
  private static final ThreadLocal<Integer> currentRequestId = new ThreadLocal<>();

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    // incrementAndGet gives every request a distinct id even when calls run on several threads;
    // the first request logs as (1).
    final int requestId = requestCounter.incrementAndGet();
    currentRequestId.set(requestId);
    Request req = chain.request();
    String uriStr = req.url().toString();
    AppLogger.logger().info("CXHttp", String.format("%s %s(%d)", req.method(), uriStr, requestId));
    final long t0 = SystemClock.uptimeMillis();
    try {
      Response rsp = chain.proceed(req);
      if (rsp != null) {
        int code = rsp.code();
        String logMsg = String.format("Response-Code(%d): %d, URI: %s, Time: %dms",
            requestId, code, uriStr, (SystemClock.uptimeMillis() - t0));
        // For example, request 7 that gets a 404 after 120 ms is logged at warn level as
        // Response-Code(7): 404, URI: ..., Time: 120ms.
        if (code >= 200 && code <= 299) {
          AppLogger.logger().info("CXHttp", logMsg);
        } else {
          AppLogger.logger().warn("CXHttp", logMsg);
        }
      }
      return rsp;
    } catch (IOException e) {
      // A failed call is logged with code -1 and the exception is rethrown, so callers still see
      // the failure.
      String logMsg = String.format("Response-Code(%d): %d, URI: %s, Time: %dms",
          requestId, -1, uriStr, (SystemClock.uptimeMillis() - t0));
      AppLogger.logger().error("CXHttp", logMsg);
      throw e;
    }
  }
}
