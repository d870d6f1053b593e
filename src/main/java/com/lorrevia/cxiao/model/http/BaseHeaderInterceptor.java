/*
 * Adds shared headers to each outgoing OkHttp request, reading their values from abstract getters
 * that a subclass supplies. clientId is always added. A request carrying the no_token marker gets
 * no token or user headers, and the marker is removed before sending. Otherwise the token is added
 * when non-empty, and only then are userId, userType and userUniqueId filled in for any of these
 * headers the request lacks. A non-empty user agent is sent under two header names.
 */
package com.lorrevia.cxiao.model.http;

import java.io.IOException;

import com.lorrevia.cxiao.util.StringUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        builder.addHeader("clientId", getClientId());
        // A request that sets no_token through Retrofit's @Headers, as VersionApi and
        // VerificationApi do, takes the else branch instead.
        if (request.header("no_token") == null) {
            String token = getToken();
            if (!StringUtil.isEmpty(token)) {
                builder.addHeader("token", token);
                // Each user value comes from the session only when request.header(...) finds none on the
                // request already, so a per-call value wins.
                if (request.header("userId") == null) {
                    String userId = getUserId();
                    if (!StringUtil.isEmpty(userId)) {
                        builder.addHeader("userId", userId);
                    }
                }
                if (request.header("userType") == null) {
                    String userType = getUserType();
                    if (!StringUtil.isEmpty(userType)) {
                        builder.addHeader("userType", userType);
                    }
                }
                if (request.header("userUniqueId") == null) {
                    String uniqueId = getUserUniqueId();
                    if (!StringUtil.isEmpty(uniqueId)) {
                        builder.addHeader("userUniqueId", uniqueId);
                    }
                }
            }
        } else {
            // Strips the marker so that it never reaches the server.
            builder.removeHeader("no_token");
        }

        String userAgent = getUserAgent();
        if (!StringUtil.isEmpty(userAgent)) {
            // addHeader appends rather than replaces, so a User-Agent already on the request stays
            // alongside this value.
            builder.addHeader("User-Agent", userAgent);
            builder.addHeader("tk-user-agent", userAgent);
        }

        return chain.proceed(builder.build());
    }

    protected abstract String getUserUniqueId();

    protected abstract String getClientId();

    protected abstract String getToken();

    protected abstract String getUserId();

    protected abstract String getUserType();

    protected abstract String getUserAgent();
}
