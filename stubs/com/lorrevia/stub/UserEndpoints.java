// Stands in for the school server's login and user endpoints: password and card login, the user's groups and apps, profile, password, identities, SMS codes.
package com.lorrevia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;

/**
 * POST /auth/login (LoginRequest: account, password), POST /screen/punchCard (card login: the card
 * id as account, the HMAC-SHA1 hex of it as password), GET /user/additional (GroupBundle),
 * GET /user/info, GET /user/setting, POST /user/modify/password, POST /user/modify/info,
 * GET /user/activate, POST /user/forgot/password, GET /verification/sms. Login codes: 4001 no such
 * account or card, 4002 wrong password or card signature, 4007 account forbidden.
 */
final class UserEndpoints {

    /** The key the screen signs card ids with (CXSLauncherActivity.loginWithCard). */
    static final String CARD_KEY = "YOUR_HMAC_KEY";

    static void install(final SchoolServer s) {
        s.route("POST", "/auth/login", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                JsonObject request = call.json();
                SchoolAppData app = SchoolAppJson.app(s);
                SchoolData.Teacher t = s.data.teacherByAccount(SchoolAppJson.string(request, "account"));
                if (t == null) {
                    return SchoolServer.fail("4001", "No such account");
                }
                if (app.account(t).forbidden) {
                    return SchoolServer.fail("4007", "This account has been disabled");
                }
                if (t.password == null || !t.password.equals(SchoolAppJson.string(request, "password"))) {
                    return SchoolServer.fail("4002", "Wrong account or password");
                }
                return SchoolServer.ok(session(s, t));
            }
        });

        s.route("POST", "/screen/punchCard", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                JsonObject request = call.json();
                SchoolAppData app = SchoolAppJson.app(s);
                String cardId = SchoolAppJson.string(request, "account");
                SchoolData.Teacher t = cardId == null ? null : s.data.teacherByCard(cardId);
                if (t == null) {
                    return SchoolServer.fail("4001", "This card is not bound to a teacher");
                }
                if (!sign(cardId).equalsIgnoreCase(String.valueOf(SchoolAppJson.string(request, "password")))) {
                    return SchoolServer.fail("4002", "Card signature does not match");
                }
                if (app.account(t).forbidden) {
                    return SchoolServer.fail("4007", "This account has been disabled");
                }
                return SchoolServer.ok(session(s, t));
            }
        });

        // GroupBundle of the identity in the "userType" header (the switch target when it is given).
        s.route("GET", "/user/additional", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                SchoolAppJson.Viewer v = SchoolAppJson.viewer(s, call);
                if (v == null) {
                    return SchoolAppJson.notLoggedIn();
                }
                String asked = call.header("userType");
                if (asked != null && !v.account.userTypes.contains(asked)) {
                    return SchoolServer.fail("2", "This account has no such identity");
                }
                return SchoolServer.ok(bundle(s, v));
            }
        });

        // GroupUserInfoResponse {groupUserInfo: MediaUser} of the identity in the headers.
        s.route("GET", "/user/info", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                SchoolAppJson.Viewer v = SchoolAppJson.viewer(s, call);
                if (v == null) {
                    return SchoolAppJson.notLoggedIn();
                }
                JsonObject user = SchoolAppJson.userInfo(s.data, SchoolAppJson.app(s), v.userType, v.userId);
                user.add("medias", new JsonArray());
                JsonObject body = new JsonObject();
                body.add("groupUserInfo", user);
                return SchoolServer.ok(body);
            }
        });

        // UserTypesResponse: the identities of the account.
        s.route("GET", "/user/setting", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                SchoolAppJson.Viewer v = SchoolAppJson.viewer(s, call);
                if (v == null) {
                    return SchoolAppJson.notLoggedIn();
                }
                JsonObject body = new JsonObject();
                body.add("userAllTypes", userTypes(v.account));
                return SchoolServer.ok(body);
            }
        });

        // PasswordForm {oldPwd, newPwd, confirmPwd}.
        s.route("POST", "/user/modify/password", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                SchoolAppJson.Viewer v = SchoolAppJson.viewer(s, call);
                if (v == null) {
                    return SchoolAppJson.notLoggedIn();
                }
                JsonObject form = call.json();
                String newPwd = SchoolAppJson.string(form, "newPwd");
                if (v.teacher.password == null || !v.teacher.password.equals(SchoolAppJson.string(form, "oldPwd"))) {
                    return SchoolServer.fail("4002", "The old password is wrong");
                }
                if (SchoolAppJson.empty(newPwd) || newPwd.length() < 6) {
                    return SchoolServer.fail("2", "The new password needs at least 6 characters");
                }
                if (!newPwd.equals(SchoolAppJson.string(form, "confirmPwd"))) {
                    return SchoolServer.fail("2", "The two new passwords differ");
                }
                v.teacher.password = newPwd;
                return SchoolServer.ok(null);
            }
        });

        // MediaUser {id, avatar, sex, ...}: the user's own profile or their child's.
        s.route("POST", "/user/modify/info", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                SchoolAppJson.Viewer v = SchoolAppJson.viewer(s, call);
                if (v == null) {
                    return SchoolAppJson.notLoggedIn();
                }
                JsonObject user = call.json();
                Long id = SchoolAppJson.toLong(SchoolAppJson.string(user, "id"));
                if (id == null) {
                    id = v.userId;
                }
                if (id != v.userId && (v.account.childId == null || !id.equals(v.account.childId))) {
                    return SchoolServer.fail("2", "You may only change your own or your child's profile");
                }
                SchoolAppData app = SchoolAppJson.app(s);
                String avatar = SchoolAppJson.string(user, "avatar");
                if (avatar != null) {
                    app.avatars.put(id, avatar);
                }
                String sex = SchoolAppJson.string(user, "sex");
                if (sex != null && id == v.userId) {
                    v.account.sex = sex;
                }
                return SchoolServer.ok(null);
            }
        });

        // The first-login activation: the account's status becomes "1".
        s.route("GET", "/user/activate", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                SchoolAppJson.Viewer v = SchoolAppJson.viewer(s, call);
                if (v == null) {
                    return SchoolAppJson.notLoggedIn();
                }
                v.account.status = "1";
                return SchoolServer.ok(null);
            }
        });

        // VerificationResponse {verification: {code}}: a code for the mobile (an account's), kept for the reset.
        s.route("GET", "/verification/sms", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                SchoolAppData app = SchoolAppJson.app(s);
                String mobile = call.query("mobile");
                if (mobile == null || s.data.teacherByAccount(mobile) == null) {
                    return SchoolServer.fail("4001", "No account has this mobile number");
                }
                String code = String.valueOf(100000 + (app.nextId() * 7919 + mobile.hashCode() & 0x7fffffff) % 900000);
                app.smsCodes.put(mobile, code);
                JsonObject verification = new JsonObject();
                verification.addProperty("code", code);
                JsonObject body = new JsonObject();
                body.add("verification", verification);
                return SchoolServer.ok(body);
            }
        });

        // PasswordReset {mobile, password, code}: the code of /verification/sms sets a new password.
        s.route("POST", "/user/forgot/password", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                JsonObject reset = call.json();
                SchoolAppData app = SchoolAppJson.app(s);
                String mobile = SchoolAppJson.string(reset, "mobile");
                SchoolData.Teacher t = s.data.teacherByAccount(mobile);
                if (t == null) {
                    return SchoolServer.fail("4001", "No such account");
                }
                String code = app.smsCodes.get(mobile);
                if (code == null || !code.equals(SchoolAppJson.string(reset, "code"))) {
                    return SchoolServer.fail("2", "Wrong verification code");
                }
                String password = SchoolAppJson.string(reset, "password");
                if (SchoolAppJson.empty(password) || password.length() < 6) {
                    return SchoolServer.fail("2", "The new password needs at least 6 characters");
                }
                t.password = password;
                app.smsCodes.remove(mobile);
                return SchoolServer.ok(null);
            }
        });
    }

    /** HMAC-SHA1 of the card id with the screen's key, as upper-case hex (CryptoUtil.toHex). */
    static String sign(String cardId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(CARD_KEY.getBytes(), "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(cardId.getBytes("utf-8"))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject userTypes(SchoolAppData.Account account) {
        JsonObject types = new JsonObject();
        for (String type : account.userTypes) {
            types.addProperty(type, SchoolAppJson.typeName(type));
        }
        return types;
    }

    /** UserSession: a new token, the servers (this one) and the account's identities. */
    private static JsonObject session(SchoolServer s, SchoolData.Teacher t) {
        SchoolAppData app = SchoolAppJson.app(s);
        SchoolAppData.Account account = app.account(t);
        String userType = account.userTypes.get(0);
        JsonObject userInfo = SchoolAppJson.userInfo(s.data, app, userType, t.userId);
        userInfo.addProperty("uniqueId", t.account);
        JsonObject acc = new JsonObject();
        acc.addProperty("account", t.account);
        acc.addProperty("status", account.status);
        JsonObject body = new JsonObject();
        body.add("userInfo", userInfo);
        body.add("account", acc);
        body.addProperty("token", s.data.issueToken(t));
        for (String server : new String[]{"businessServer", "fileServer", "h5Server"}) {
            JsonObject config = new JsonObject();
            config.addProperty("protocol", "http");
            config.addProperty("url", s.url());
            body.add(server, config);
        }
        body.add("userAllTypes", userTypes(account));
        return body;
    }

    /** GroupBundle: the identity's groups, memberships, children, apps and the apps of each group. */
    private static JsonObject bundle(SchoolServer s, SchoolAppJson.Viewer v) {
        SchoolAppData app = SchoolAppJson.app(s);
        JsonArray groups = new JsonArray();
        JsonArray relations = new JsonArray();
        JsonArray groupApps = new JsonArray();
        List<String> appTypes = new ArrayList<>();
        for (SchoolAppData.Group g : app.groupsOf(v.userType, v.userId)) {
            groups.add(SchoolAppJson.group(s.data, app, g, v, false));
            relations.add(SchoolAppJson.groupUser(s.data, app, g, app.member(g, v.userType, v.userId)));
            int sort = 0;
            for (java.util.Map.Entry<String, Integer> e : g.apps.entrySet()) {
                boolean parentPublishes = "1002".equals(e.getKey()) || "1009".equals(e.getKey());
                int action = SchoolAppData.TEACHER.equals(v.userType) || parentPublishes ? e.getValue() : 1;
                JsonObject item = new JsonObject();
                item.addProperty("id", g.id * 1000 + sort);
                item.addProperty("uuid", g.groupNo + "-" + e.getKey());
                item.addProperty("appType", e.getKey());
                item.addProperty("sort", ++sort);
                item.addProperty("groupNo", g.groupNo);
                item.addProperty("action", action);
                groupApps.add(item);
                if (!appTypes.contains(e.getKey())) {
                    appTypes.add(e.getKey());
                }
            }
        }
        JsonArray children = new JsonArray();
        if (SchoolAppData.PARENT.equals(v.userType) && v.account.childId != null) {
            for (SchoolAppData.Group g : app.groupsOf(SchoolAppData.PUPIL, v.account.childId)) {
                if (SchoolAppData.CLASS.equals(g.type)) {
                    children.add(SchoolAppJson.groupUser(s.data, app, g,
                            app.member(g, SchoolAppData.PUPIL, v.account.childId)));
                }
            }
        }
        JsonArray apps = new JsonArray();
        for (SchoolAppData.App a : app.apps) {
            if (appTypes.contains(a.type)) {
                JsonObject info = new JsonObject();
                info.addProperty("id", a.id);
                info.addProperty("type", a.type);
                info.addProperty("name", a.name);
                info.addProperty("appCategory", a.category);
                apps.add(info);
            }
        }
        JsonObject body = new JsonObject();
        body.add("groups", groups);
        body.add("groupUserRelationList", relations);
        body.add("children", children);
        body.add("apps", apps);
        body.add("groupAppRelations", groupApps);
        return body;
    }

    private UserEndpoints() {
    }
}
