// Stands in for the school's server (api, file, login and screen hosts): a loopback HTTP server over SchoolData.
package com.lorrevia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A small working school server on loopback (okhttp3 mockwebserver with a Dispatcher). Each route
 * (method + path, query not part of the key) is a handler that reads the request and computes its
 * answer from {@link SchoolData}.
 *
 * <p>Use: {@code SchoolServer server = new SchoolServer(); server.data.seedDefault(); server.start();}
 * ... {@code server.shutdown();}. start() points the app at it: it sets the system properties
 * "cxiao.server.url" (every OkHttp request of the app is redirected here, path and query kept),
 * "cxiao.api.baseUrl" and "cxiao.file.baseUrl" (CXSConfig's base URLs) to {@link #url()};
 * shutdown() clears them.
 *
 * <p>Envelope: the app's BaseResponse / Md5BaseResp read {"code": "1" = success, "msg": text,
 * "body": payload}; build it with {@link #ok(Object)} or {@link #fail(String, String)}.
 *
 * <p>Adding endpoints: write your own file (e.g. ScreenEndpoints.java) with
 * {@code static void install(SchoolServer s)} that calls {@code s.route("GET", "/path", handler)}
 * for each endpoint, and add one line {@code XxxEndpoints::install,} to {@link #INSTALLERS}.
 */
public class SchoolServer {

    /** One line per endpoint file. */
    static final Installer[] INSTALLERS = {
            StartEndpoints::install,
            ScreenEndpoints::install,
            UserEndpoints::install,
            FeedEndpoints::install,
            GroupEndpoints::install,
            EvaluationEndpoints::install,
    };

    public interface Installer {
        void install(SchoolServer server);
    }

    public interface Handler {
        MockResponse handle(Call call);
    }

    public static final Gson GSON = new Gson();

    public final SchoolData data;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    public SchoolServer() {
        this(new SchoolData());
    }

    public SchoolServer(SchoolData data) {
        this.data = data;
        for (Installer installer : INSTALLERS) {
            installer.install(this);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return SchoolServer.this.dispatch(request);
            }
        });
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = url();
        System.setProperty("cxiao.server.url", url);
        System.setProperty("cxiao.api.baseUrl", url);
        System.setProperty("cxiao.file.baseUrl", url);
    }

    public void shutdown() throws IOException {
        System.clearProperty("cxiao.server.url");
        System.clearProperty("cxiao.api.baseUrl");
        System.clearProperty("cxiao.file.baseUrl");
        server.shutdown();
    }

    /** Base URL without the trailing slash, e.g. "http://127.0.0.1:40123". */
    public String url() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    /** The requests served so far, oldest first (blocks until one arrives). */
    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest();
    }

    public int getRequestCount() {
        return server.getRequestCount();
    }

    private MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Handler handler = routes.get(request.getMethod() + " " + url.encodedPath());
        if (handler == null) {
            return json(404, envelope("404", "no route " + request.getMethod() + " " + url.encodedPath(), null));
        }
        try {
            synchronized (data) {
                return handler.handle(new Call(request));
            }
        } catch (RuntimeException e) {
            return json(500, envelope("500", String.valueOf(e), null));
        }
    }

    public static MockResponse ok(Object body) {
        return json(200, envelope("1", "ok", body));
    }

    public static MockResponse fail(String code, String msg) {
        return json(200, envelope(code, msg, null));
    }

    public static JsonObject envelope(String code, String msg, Object body) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("body", body instanceof JsonElement ? (JsonElement) body : GSON.toJsonTree(body));
        return o;
    }

    public static MockResponse json(int status, JsonElement json) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(json.toString());
    }

    /** One request as the handlers see it. */
    public static class Call {
        public final RecordedRequest request;
        private final byte[] bytes;
        private final String body;

        Call(RecordedRequest request) {
            this.request = request;
            this.bytes = request.getBody().readByteArray();
            this.body = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
        }

        public byte[] bytes() {
            return bytes;
        }

        public String method() {
            return request.getMethod();
        }

        public String path() {
            return request.getRequestUrl().encodedPath();
        }

        public String query(String name) {
            return request.getRequestUrl().queryParameter(name);
        }

        public String header(String name) {
            return request.getHeader(name);
        }

        public String body() {
            return body;
        }

        /** The body parsed as a JSON object (an empty object when there is none). */
        public JsonObject json() {
            if (body.isEmpty()) {
                return new JsonObject();
            }
            return new JsonParser().parse(body).getAsJsonObject();
        }

        /** The form fields of a url-encoded body. */
        public String form(String name) {
            HttpUrl parsed = HttpUrl.parse("http://x/?" + body);
            return parsed == null ? null : parsed.queryParameter(name);
        }

        /** The teacher whose session token the app sends in the "token" header, or null. */
        public SchoolData.Teacher user(SchoolData data) {
            return data.userByToken(header("token"));
        }
    }
}
