// Stands in for the school server's classroom-screen endpoints (/screen/*, OTA check, files), answering from SchoolData and ScreenData.
package com.lorrevia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The screen is told apart by its "clientId" header (SchoolData.placeByScreen); a screen without a
 * place is unbound and gets code "2". Content comes from ScreenData.of(data).
 */
final class ScreenEndpoints {

    static void install(final SchoolServer s) {
        // The seeded logos (SchoolData: file ids the app loads from the file host).
        serveImage(s, "/school-logo.png", 0x2E7D32);
        serveImage(s, "/class-31.png", 0xF9A825);

        // Md5BaseResp<ScreenTimeSetup>: teaching and come/leave times, and the screen's binding.
        s.route("GET", "/screen/query/single", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                SchoolData.Place place = s.data.placeByScreen(call.header("clientId"));
                if (place == null) {
                    return SchoolServer.fail("2", "screen not bound");
                }
                ScreenData screen = ScreenData.of(s.data);
                JsonObject body = new JsonObject();
                body.add("teacheringTimes", SchoolServer.GSON.toJsonTree(screen.teachingTimes));
                body.add("comeLeaveSchoolTimes", SchoolServer.GSON.toJsonTree(screen.comeLeaveSchoolTimes));
                body.add("screen", screenInfo(s.data, screen, place));
                return SchoolServer.ok(body);
            }
        });

        s.route("GET", "/screen/query/message", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                List<ScreenData.Message> list = ScreenData.of(s.data).messages.get(call.query("appType"));
                JsonObject body = new JsonObject();
                body.add("messages", SchoolServer.GSON.toJsonTree(list == null ? new ArrayList<>() : list));
                return SchoolServer.ok(body);
            }
        });

        s.route("GET", "/screen/class/evaluation", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                ScreenData screen = ScreenData.of(s.data);
                JsonObject body = new JsonObject();
                body.add("result", SchoolServer.GSON.toJsonTree(screen.scores));
                body.addProperty("showType", screen.scoreShowType);
                return SchoolServer.ok(body);
            }
        });

        s.route("POST", "/screen/class/evaluation/remark", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                JsonObject range = call.json();
                String start = string(range, "startDate");
                String end = string(range, "endDate");
                List<ScreenData.Remark> remarks = new ArrayList<>();
                for (ScreenData.Remark remark : ScreenData.of(s.data).remarks) {
                    String day = remark.gmtCreate == null ? "" : remark.gmtCreate.substring(0, 10);
                    if ((start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0)) {
                        remarks.add(remark);
                    }
                }
                JsonObject body = new JsonObject();
                body.add("remarks", SchoolServer.GSON.toJsonTree(remarks));
                return SchoolServer.ok(body);
            }
        });

        s.route("GET", "/screen/class/timeTable", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                ScreenData screen = ScreenData.of(s.data);
                JsonObject body = new JsonObject();
                body.addProperty("timeTableType", screen.timeTableType);
                body.add("results", SchoolServer.GSON.toJsonTree(screen.timetable));
                return SchoolServer.ok(body);
            }
        });

        // EvaluationResp: the cycles, the categories and the ranked pupils of the asked cycle.
        s.route("POST", "/screen/honourroll", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                return SchoolServer.ok(honourRoll(s.data, call.body().equals("null") ? new JsonObject() : call.json()));
            }
        });

        s.route("POST", "/screen/query/card", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                String appType = string(call.json(), "appType");
                ScreenData screen = ScreenData.of(s.data);
                List<ScreenData.Card> cards = screen.cards.get(appType);
                if (cards == null) {
                    cards = demeanourCards(s.data, appType);
                }
                JsonObject body = new JsonObject();
                body.add("cards", SchoolServer.GSON.toJsonTree(cards));
                return SchoolServer.ok(body);
            }
        });

        s.route("GET", "/screen/query/weather", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                JsonObject body = new JsonObject();
                body.add("weatherForcast", SchoolServer.GSON.toJsonTree(ScreenData.of(s.data).weather));
                return SchoolServer.ok(body);
            }
        });

        // CardTeachingRequest {teachingTimeType, cardIds}: a pupil's or teacher's card is recorded.
        s.route("POST", "/screen/save/punchCardCheckingRecord", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                JsonObject request = call.json();
                String type = string(request, "teachingTimeType");
                JsonArray cardIds = request.has("cardIds") ? request.getAsJsonArray("cardIds") : new JsonArray();
                ScreenData screen = ScreenData.of(s.data);
                List<ScreenData.Punch> records = new ArrayList<>();
                for (JsonElement id : cardIds) {
                    String name = holderOf(s.data, id.getAsString());
                    if (name == null) {
                        return SchoolServer.fail("10", "card not bound");
                    }
                    ScreenData.Punch punch = new ScreenData.Punch();
                    punch.cardId = id.getAsString();
                    punch.userName = name;
                    punch.teachingTimeType = type;
                    punch.checkingTime = SchoolAppData.gmt(System.currentTimeMillis());
                    screen.punches.add(punch);
                    records.add(punch);
                }
                JsonObject body = new JsonObject();
                body.add("punchCardCheckingRecords", SchoolServer.GSON.toJsonTree(records));
                return SchoolServer.ok(body);
            }
        });

        // The bound screen's own push token (its user id is "screen-<place id>").
        s.route("GET", "/screen/rongCloudToken/create", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                SchoolData.Place place = s.data.placeByScreen(call.header("clientId"));
                if (place == null) {
                    return SchoolServer.fail("2", "screen not bound");
                }
                JsonObject token = new JsonObject();
                token.addProperty("rongCloudUserUniqueId", "screen-" + place.id);
                token.addProperty("token", "rc-screen-" + place.id);
                JsonObject body = new JsonObject();
                body.add("rongCloudToken", token);
                return SchoolServer.ok(body);
            }
        });

        // VersionResp {"version": VersionInfo (with md5) or null}: the OS release offered.
        s.route("GET", "/version/ota/check", new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                JsonObject body = new JsonObject();
                body.add("version", SchoolServer.GSON.toJsonTree(ScreenData.of(s.data).osVersion));
                return SchoolServer.ok(body);
            }
        });
    }

    private static void serveImage(SchoolServer s, String path, int rgb) {
        final byte[] png = SchoolAppData.png(96, 96, rgb);
        s.route("GET", path, new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                return new MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png")
                        .setBody(new Buffer().write(png));
            }
        });
    }

    /** Serves bytes at path (GET), e.g. a release package; ScreenData.files keeps them. */
    static void serveFile(SchoolServer s, final String path, final byte[] bytes) {
        ScreenData.of(s.data).files.put(path, bytes);
        s.route("GET", path, new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                return new MockResponse().setResponseCode(200)
                        .setHeader("Content-Type", "application/octet-stream")
                        .setBody(new Buffer().write(bytes));
            }
        });
    }

    private static JsonObject screenInfo(SchoolData data, ScreenData screen, SchoolData.Place place) {
        SchoolData.SchoolClass schoolClass = place.classId == null ? null : data.classById(place.classId);
        JsonObject info = new JsonObject();
        if (data.school != null) {
            JsonObject school = new JsonObject();
            school.addProperty("type", "3");
            school.addProperty("schoolId", data.school.id);
            school.addProperty("name", data.school.name);
            school.addProperty("logo", data.school.logo);
            info.add("school", school);
        }
        if (schoolClass != null) {
            JsonObject group = new JsonObject();
            group.addProperty("type", "2");
            group.addProperty("groupNo", schoolClass.groupNo);
            group.addProperty("name", schoolClass.name);
            group.addProperty("logo", schoolClass.logo);
            info.add("group", group);
            info.addProperty("groupNo", schoolClass.groupNo);
            info.addProperty("lessonClass", schoolClass.name);
        }
        info.addProperty("placeName", place.name);
        JsonArray apps = new JsonArray();
        for (SchoolData.App app : data.apps) {
            JsonObject a = new JsonObject();
            a.addProperty("name", app.name);
            a.addProperty("type", app.appType);
            a.addProperty("showType", screen.showTypes.get(app.appType));
            apps.add(a);
        }
        info.add("screenApps", apps);
        info.add("screenFullSetups", SchoolServer.GSON.toJsonTree(screen.fullSetups));
        info.add("screenCategorySetup", SchoolServer.GSON.toJsonTree(screen.config));
        return info;
    }

    private static JsonObject honourRoll(SchoolData data, JsonObject request) {
        final ScreenData screen = ScreenData.of(data);
        String cycleType = string(request, "cycleType");
        if (cycleType == null && !screen.evaluationCycles.isEmpty()) {
            cycleType = screen.evaluationCycles.get(0).cycleType;
        }
        String category = string(request, "evaluateCategoryUniqueId");
        ScreenData.EvaluationCycle cycle = null;
        for (ScreenData.EvaluationCycle c : screen.evaluationCycles) {
            if (c.cycleType.equals(cycleType)) {
                cycle = c;
            }
        }

        final List<JsonObject> users = new ArrayList<>();
        for (SchoolData.Pupil pupil : data.pupils) {
            int count = 0;
            int minus = 0;
            for (ScreenData.Medals m : screen.medals) {
                if (m.pupilId == pupil.id && m.cycleType.equals(cycleType)
                        && (category == null || category.equals(m.categoryUniqueId))) {
                    count += m.medals;
                    minus += m.minusScore;
                }
            }
            JsonObject user = new JsonObject();
            user.addProperty("userUniqueId", String.valueOf(pupil.id));
            user.addProperty("name", pupil.name);
            user.addProperty("score", String.valueOf(count - minus));
            user.addProperty("minusMedalScore", String.valueOf(minus));
            JsonArray medals = new JsonArray();
            JsonObject medal = new JsonObject();
            medal.addProperty("num", count);
            medal.addProperty("name", "Star");
            medals.add(medal);
            user.add("medals", medals);
            users.add(user);
        }
        Collections.sort(users, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.parseInt(b.get("score").getAsString()) - Integer.parseInt(a.get("score").getAsString());
            }
        });
        JsonArray honourUsers = new JsonArray();
        for (int i = 0; i < users.size(); i++) {
            users.get(i).addProperty("rank", i + 1);
            honourUsers.add(users.get(i));
        }

        JsonObject result = new JsonObject();
        result.addProperty("cycleName", cycle == null ? null : cycle.cycleName);
        result.addProperty("cycleType", cycleType);
        result.addProperty("evaluateCategoryUniqueId", category);
        result.add("honourUsers", honourUsers);
        JsonObject body = new JsonObject();
        body.add("cycles", SchoolServer.GSON.toJsonTree(screen.evaluationCycles));
        body.add("evaluateCategories", SchoolServer.GSON.toJsonTree(screen.categories));
        body.add("result", result);
        return body;
    }

    /** Teacher demeanour (2014, 2018): the teachers; student demeanour (2015): the pupils. */
    private static List<ScreenData.Card> demeanourCards(SchoolData data, String appType) {
        List<ScreenData.Card> cards = new ArrayList<>();
        if ("2014".equals(appType) || "2018".equals(appType)) {
            for (SchoolData.Teacher t : data.teachers) {
                ScreenData.Card card = new ScreenData.Card();
                card.name = t.name;
                card.content = "Teacher";
                cards.add(card);
            }
        } else if ("2015".equals(appType)) {
            for (SchoolData.Pupil p : data.pupils) {
                ScreenData.Card card = new ScreenData.Card();
                card.name = p.name;
                card.content = "Pupil";
                cards.add(card);
            }
        }
        return cards;
    }

    private static String holderOf(SchoolData data, String cardId) {
        for (SchoolData.Pupil p : data.pupils) {
            if (cardId.equals(p.cardId)) {
                return p.name;
            }
        }
        SchoolData.Teacher teacher = data.teacherByCard(cardId);
        return teacher == null ? null : teacher.name;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private ScreenEndpoints() {
    }
}
