// Stands in for the school server's endpoints the program's start reaches: connectivity check, version check, push token.
package com.lorrevia.stub;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * GET /generate_204 (PingApi), GET /version/check (VersionApi), POST /push/rongCloudToken/create
 * (PushApi, the logged-in user's push token).
 */
final class StartEndpoints {

    static void install(final SchoolServer s) {
        s.route("GET", "/generate_204", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                return new MockResponse().setResponseCode(ScreenData.of(s.data).pingStatus);
            }
        });

        // AppVersionResponse: {"version": AppVersion or null}.
        s.route("GET", "/version/check", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                JsonObject body = new JsonObject();
                body.add("version", SchoolServer.GSON.toJsonTree(s.data.appVersion));
                return SchoolServer.ok(body);
            }
        });

        // RongCloudTokenResult: {"rongCloudToken": {"rongCloudUserUniqueId", "token"}}.
        s.route("POST", "/push/rongCloudToken/create", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                SchoolData.Teacher user = call.user(s.data);
                if (user == null) {
                    return SchoolServer.fail("4001", "not logged in");
                }
                JsonObject token = new JsonObject();
                token.addProperty("rongCloudUserUniqueId", user.uniqueId);
                token.addProperty("token", "rc-" + user.uniqueId);
                JsonObject body = new JsonObject();
                body.add("rongCloudToken", token);
                return SchoolServer.ok(body);
            }
        });
    }

    private StartEndpoints() {
    }
}
