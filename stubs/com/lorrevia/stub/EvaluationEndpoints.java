// Stands in for the school server's class and student evaluation, roll-call attendance, commendation and metadata endpoints.
package com.lorrevia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * AppraiseApi (/evaluation/class/*, class remarks), StudentCategoryApi /evaluation/student/category,
 * AttendanceApi (/attendance/*), CommendApi (/commend/*), WorkOrderApi /meta/listMetaDatas and
 * /workOrders/listAllRemindTimes over SchoolAppData. A saved class score updates the week's cycle
 * of the screen's class evaluation (ScreenData.scores) and a remark on a screen's class its
 * remarks (ScreenData.remarks).
 */
final class EvaluationEndpoints {

    interface EvaluationHandler {
        MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app);
    }

    /** A route for a logged-in viewer; a refused request becomes its failure. */
    private static void route(final SchoolServer s, String method, String path, final EvaluationHandler handler) {
        s.route(method, path, new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                SchoolAppJson.Viewer v = SchoolAppJson.viewer(s, call);
                if (v == null) {
                    return SchoolAppJson.notLoggedIn();
                }
                try {
                    return handler.handle(call, v, SchoolAppJson.app(s));
                } catch (FeedEndpoints.Refused e) {
                    return SchoolServer.fail(e.code, e.getMessage());
                }
            }
        });
    }

    static void install(final SchoolServer s) {
        // AppraiseResult {appraiseItems}: the items with their sub items (remarks pick one).
        route(s, "GET", "/evaluation/class/listSchoolAppraiseItem", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonArray items = new JsonArray();
                for (SchoolAppData.Item item : app.items) {
                    JsonObject o = new JsonObject();
                    o.addProperty("uniqueId", item.uniqueId);
                    o.addProperty("name", item.name);
                    o.addProperty("itemLevel", "1");
                    JsonArray sons = new JsonArray();
                    for (SchoolAppData.Item child : item.children) {
                        JsonObject son = new JsonObject();
                        son.addProperty("uniqueId", child.uniqueId);
                        son.addProperty("name", child.name);
                        son.addProperty("itemLevel", 2);
                        son.addProperty("parentUniqueId", item.uniqueId);
                        sons.add(son);
                    }
                    o.add("sonAppraiseItemDTOS", sons);
                    items.add(o);
                }
                JsonObject body = result(app);
                body.add("appraiseItems", items);
                return SchoolServer.ok(body);
            }
        });

        // AppraiseItemList: columnType "item" lists the items, any other the classes (by grade) with the day's totals.
        route(s, "GET", "/evaluation/class/columns", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                String date = date(call.query("date"));
                JsonObject body = new JsonObject();
                body.addProperty("itemLevel", app.itemLevel);
                if ("item".equals(call.query("columnType"))) {
                    JsonArray items = new JsonArray();
                    for (SchoolAppData.Item item : app.items) {
                        items.add(item(app, item, null, date));
                    }
                    body.add("items", items);
                } else {
                    Map<String, JsonArray> byGrade = new LinkedHashMap<>();
                    for (SchoolAppData.Group g : app.groups) {
                        if (!SchoolAppData.CLASS.equals(g.type)) {
                            continue;
                        }
                        String grade = SchoolAppJson.string(SchoolAppJson.group(s.data, app, g, v, false), "gradeName");
                        grade = grade == null ? "Classes" : grade;
                        if (!byGrade.containsKey(grade)) {
                            byGrade.put(grade, new JsonArray());
                        }
                        byGrade.get(grade).add(appraiseGroup(s, app, g, null, date, false));
                    }
                    JsonArray classes = new JsonArray();
                    for (Map.Entry<String, JsonArray> e : byGrade.entrySet()) {
                        JsonObject c = new JsonObject();
                        c.addProperty("categoryName", e.getKey());
                        c.add("groups", e.getValue());
                        classes.add(c);
                    }
                    body.add("classes", classes);
                }
                return SchoolServer.ok(body);
            }
        });

        // AppraiseResult: a class's scores on every item (groupNo) or every class's score on one item (itemUuid).
        route(s, "GET", "/evaluation/class/column/result", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                String date = date(call.query("date"));
                String groupNo = call.query("groupNo");
                SchoolAppData.Group g = groupNo == null ? null : app.group(groupNo);
                if (g != null) {
                    return SchoolServer.ok(groupResult(s, app, g, null, date));
                }
                SchoolAppData.Item item = call.query("itemUuid") == null ? null : app.item(call.query("itemUuid"));
                if (item == null) {
                    return SchoolServer.fail("2", "No such class or item");
                }
                return SchoolServer.ok(itemResult(s, app, item, null, date));
            }
        });

        // AppraiseSaveRequest: one class's score on items (groupResult) or classes' scores on one item (itemResult), today.
        route(s, "POST", "/evaluation/save/class/record", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                if (!SchoolAppData.TEACHER.equals(v.userType)) {
                    throw new FeedEndpoints.Refused("2", "Only teachers may evaluate classes");
                }
                JsonObject request = call.json();
                String code = SchoolAppJson.string(request, "appraiseCatagoryCode");
                String date = SchoolAppData.day(System.currentTimeMillis());
                JsonObject byGroup = SchoolAppJson.object(SchoolAppJson.object(request, "groupResult"), "group");
                JsonObject byItem = SchoolAppJson.object(SchoolAppJson.object(request, "itemResult"), "item");
                JsonObject body;
                if (byGroup != null) {
                    SchoolAppData.Group g = classGroup(app, SchoolAppJson.string(byGroup, "groupNo"));
                    List<String> saved = new ArrayList<>();
                    for (JsonElement e : SchoolAppJson.array(byGroup, "items")) {
                        JsonObject item = e.getAsJsonObject();
                        SchoolAppData.Item leaf = leaf(app, SchoolAppJson.string(item, "uniqueId"));
                        save(app, v, g, leaf, SchoolAppJson.object(item, "appraiseRecord"), code, date);
                        saved.add(leaf.uniqueId);
                    }
                    body = groupResult(s, app, g, saved, date);
                } else if (byItem != null) {
                    SchoolAppData.Item leaf = leaf(app, SchoolAppJson.string(byItem, "uniqueId"));
                    List<String> saved = new ArrayList<>();
                    for (JsonElement e : SchoolAppJson.array(byItem, "groups")) {
                        JsonObject group = e.getAsJsonObject();
                        SchoolAppData.Group g = classGroup(app, SchoolAppJson.string(group, "groupNo"));
                        save(app, v, g, leaf, SchoolAppJson.object(group, "appraiseRecord"), code, date);
                        saved.add(g.groupNo);
                    }
                    body = itemResult(s, app, leaf, saved, date);
                } else {
                    throw new FeedEndpoints.Refused("2", "Nothing to save");
                }
                screenScores(s, app, date);
                return SchoolServer.ok(body);
            }
        });

        // AppraiseQuery {groupNo, date, timestamp} -> RemarkList: the class's remarks, newest first.
        route(s, "POST", "/evaluation/query/class/remark", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject q = call.json();
                String groupNo = SchoolAppJson.string(q, "groupNo");
                String date = SchoolAppJson.string(q, "date");
                Long before = SchoolAppJson.toLong(SchoolAppJson.string(q, "timestamp"));
                List<SchoolAppData.Feed> list = new ArrayList<>();
                for (SchoolAppData.Feed f : app.remarks) {
                    if (!f.deleted && (groupNo == null || f.groupNos.contains(groupNo))
                            && (date == null || SchoolAppData.day(f.created).equals(date))
                            && (before == null || f.created < before)) {
                        list.add(f);
                    }
                }
                Collections.sort(list, SchoolAppJson.TIMELINE);
                JsonArray remarks = new JsonArray();
                for (int i = 0; i < list.size() && i < FeedEndpoints.PAGE; i++) {
                    remarks.add(remark(s, app, list.get(i), v));
                }
                JsonObject body = new JsonObject();
                body.add("remarks", remarks);
                return SchoolServer.ok(body);
            }
        });

        // Message2 {groupNo, content, medias, appraiseItemUniqueId...} -> RemarkList with the new remark.
        route(s, "POST", "/evaluation/save/class/remark", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject request = call.json();
                if (request.get("type") == null || request.get("type").isJsonNull()) {
                    request.addProperty("type", "1005");
                }
                // Any teacher of the school may remark on a class, also one they do not teach.
                SchoolAppData.Group g = classGroup(app, SchoolAppJson.string(request, "groupNo"));
                request.remove("groupNo");
                request.remove("sendGroups");
                SchoolAppData.Feed f = FeedEndpoints.create(s, app, v, request);
                f.groupNos.clear();
                f.groupNos.add(g.groupNo);
                f.msgUuid = String.valueOf(f.id);
                app.remarks.add(f);
                SchoolData.Place place = placeOf(s.data, f.groupNos.get(0));
                if (place != null && !SchoolAppJson.empty(f.content)) {
                    ScreenData.Remark remark = new ScreenData.Remark();
                    remark.uuid = f.msgUuid;
                    remark.content = f.content;
                    remark.gmtCreate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(f.created));
                    ScreenData.of(s.data).remarks.add(0, remark);
                }
                JsonObject json = remark(s, app, f, v);
                JsonArray remarks = new JsonArray();
                remarks.add(json);
                JsonObject body = new JsonObject();
                body.add("remark", json);
                body.add("remarks", remarks);
                return SchoolServer.ok(body);
            }
        });

        // RemarkModifyRequest {uuid, isDeleted}: deletes a remark (its author or a class admin).
        route(s, "POST", "/evaluation/modify/class/remark", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject request = call.json();
                String uuid = SchoolAppJson.string(request, "uuid");
                for (SchoolAppData.Feed f : app.remarks) {
                    if (!f.msgUuid.equals(uuid) || f.deleted) {
                        continue;
                    }
                    if (f.fromUserId != v.userId && !SchoolAppJson.isAdmin(app, f, v)) {
                        throw new FeedEndpoints.Refused("2", "Only its author may delete a remark");
                    }
                    if ("1".equals(SchoolAppJson.string(request, "isDeleted"))) {
                        f.deleted = true;
                        for (Iterator<ScreenData.Remark> it = ScreenData.of(s.data).remarks.iterator(); it.hasNext(); ) {
                            if (f.msgUuid.equals(it.next().uuid)) {
                                it.remove();
                            }
                        }
                    }
                    f.modified = app.now();
                    JsonObject json = remark(s, app, f, v);
                    JsonArray remarks = new JsonArray();
                    remarks.add(json);
                    JsonObject body = new JsonObject();
                    body.add("remark", json);
                    body.add("remarks", remarks);
                    return SchoolServer.ok(body);
                }
                throw new FeedEndpoints.Refused("2", "No such remark");
            }
        });

        // AppraiseCategories: praise and improvement categories with their medals.
        route(s, "POST", "/evaluation/student/category", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonArray praise = new JsonArray();
                JsonArray improvement = new JsonArray();
                for (SchoolAppData.Category c : app.categories) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", c.id);
                    o.addProperty("code", c.code);
                    o.addProperty("name", c.name);
                    o.addProperty("uniqueId", c.uniqueId);
                    JsonArray medals = new JsonArray();
                    for (SchoolAppData.Option m : c.medals) {
                        JsonObject score = new JsonObject();
                        score.addProperty("medalUniqueId", m.uniqueId);
                        score.addProperty("key", "score");
                        score.addProperty("value", m.extra);
                        JsonObject medal = new JsonObject();
                        medal.addProperty("uniqueId", m.uniqueId);
                        medal.addProperty("name", m.name);
                        medal.addProperty("typeCode", m.type);
                        medal.add("score", score);
                        medals.add(medal);
                    }
                    o.add("medals", medals);
                    (c.praise ? praise : improvement).add(o);
                }
                JsonObject body = new JsonObject();
                body.add("praiseCategories", praise);
                body.add("improvementCategories", improvement);
                return SchoolServer.ok(body);
            }
        });

        // AttendanceConfig {attendanceTime}: the roll-call times.
        route(s, "POST", "/attendance/time/quantum", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonArray times = new JsonArray();
                for (SchoolAppData.Option o : app.attendanceTimes) {
                    times.add(time(o));
                }
                JsonObject body = new JsonObject();
                body.add("attendanceTime", times);
                return SchoolServer.ok(body);
            }
        });

        // AttendanceConfig {attendanceTypes}: present, late, absent, on leave (also the leave types).
        route(s, "POST", "/attendance/type", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject body = new JsonObject();
                body.add("attendanceTypes", types(app));
                return SchoolServer.ok(body);
            }
        });

        // AttendanceQuery {groupNo, timeUniqueId} -> GroupUserResponse: the class's pupils with today's state.
        route(s, "POST", "/attendance/group/users", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject q = call.json();
                SchoolAppData.Group g = classGroup(app, SchoolAppJson.string(q, "groupNo"));
                SchoolAppData.Option time = time(app, SchoolAppJson.string(q, "timeUniqueId"));
                return SchoolServer.ok(rollCall(s, app, g, time, SchoolAppData.day(System.currentTimeMillis())));
            }
        });

        // AttendanceSubmit {groupNo, groupUsers (with attendanceRecord), attendanceTime}: saves the
        // changed pupils (the others keep their state) and publishes the roll call (1008).
        route(s, "POST", "/attendance/save/record", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject submit = call.json();
                SchoolAppData.Group g = classGroup(app, SchoolAppJson.string(submit, "groupNo"));
                SchoolAppData.Member me = app.member(g, v.userType, v.userId);
                if (me == null || !SchoolAppData.TEACHER.equals(v.userType)) {
                    throw new FeedEndpoints.Refused("2", "Only the class's teachers may take the roll");
                }
                SchoolAppData.Option time = time(app, SchoolAppJson.string(SchoolAppJson.object(submit, "attendanceTime"), "uniqueId"));
                String date = SchoolAppData.day(System.currentTimeMillis());
                for (JsonElement e : SchoolAppJson.array(submit, "groupUsers")) {
                    JsonObject user = e.getAsJsonObject();
                    Long pupil = SchoolAppJson.toLong(SchoolAppJson.string(user, "userId"));
                    SchoolAppData.Member m = pupil == null ? null : app.member(g, SchoolAppData.PUPIL, pupil);
                    if (m == null) {
                        Long relation = SchoolAppJson.toLong(SchoolAppJson.string(user, "id"));
                        for (SchoolAppData.Member each : g.members) {
                            if (relation != null && each.id == relation) {
                                m = each;
                            }
                        }
                    }
                    JsonObject type = SchoolAppJson.object(SchoolAppJson.object(user, "attendanceRecord"), "attendanceType");
                    SchoolAppData.Option state = type == null ? null : app.option(app.attendanceTypes,
                            String.valueOf(SchoolAppJson.string(type, "uniqueId")));
                    for (SchoolAppData.Option o : app.attendanceTypes) {
                        if (state == null && type != null && o.type.equals(SchoolAppJson.string(type, "type"))) {
                            state = o;
                        }
                    }
                    if (m == null || !SchoolAppData.PUPIL.equals(m.userType) || state == null) {
                        throw new FeedEndpoints.Refused("2", "Unknown pupil or attendance state");
                    }
                    SchoolAppData.Attendance record = attendance(app, date, time, m.userId);
                    if (record == null) {
                        record = new SchoolAppData.Attendance();
                        record.uuid = app.uuid("ar");
                        record.date = date;
                        record.timeUniqueId = time.uniqueId;
                        record.pupilId = m.userId;
                        app.attendance.add(record);
                    }
                    record.typeUniqueId = state.uniqueId;
                }
                SchoolAppData.Feed f = new SchoolAppData.Feed();
                f.id = app.nextId();
                f.msgUuid = "m-" + f.id;
                f.type = "1008";
                f.title = time.name;
                f.fromUserId = v.userId;
                f.fromUserType = v.userType;
                f.created = app.now();
                f.modified = f.created;
                f.groupNos.add(g.groupNo);
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (SchoolAppData.Option o : app.attendanceTypes) {
                    counts.put(o.name, 0);
                }
                for (SchoolAppData.Member m : g.members) {
                    if (SchoolAppData.PUPIL.equals(m.userType)) {
                        String state = state(app, attendance(app, date, time, m.userId)).name;
                        counts.put(state, counts.get(state) + 1);
                        if (!"1".equals(state(app, attendance(app, date, time, m.userId)).extra)) {
                            f.noticeUserIds.add(String.valueOf(m.userId));
                        }
                    }
                }
                StringBuilder content = new StringBuilder(g.name + ", " + date + " " + time.name + ":");
                for (Map.Entry<String, Integer> e : counts.entrySet()) {
                    content.append(' ').append(e.getKey()).append(' ').append(e.getValue()).append(',');
                }
                f.content = content.substring(0, content.length() - 1);
                f.msgJson = new JsonObject();
                f.msgJson.addProperty("date", date);
                f.msgJson.addProperty("attendanceTypeUniqueId", time.uniqueId);
                app.feeds.add(f);
                JsonObject body = rollCall(s, app, g, time, date);
                JsonArray messages = new JsonArray();
                messages.add(SchoolAppJson.feed(s, app, f, v));
                body.add("messages", messages);
                return SchoolServer.ok(body);
            }
        });

        // CommendConfig {schoolCommendTemplates}: the certificate images (served here) and font colours.
        route(s, "POST", "/commend/commend/template", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonArray templates = new JsonArray();
                for (SchoolAppData.Option o : app.commendTemplates) {
                    JsonObject t = new JsonObject();
                    t.addProperty("id", o.id);
                    t.addProperty("schoolId", s.data.school == null ? null : s.data.school.id);
                    t.addProperty("fontColor", o.extra);
                    t.addProperty("imgFileId", o.type);
                    templates.add(t);
                }
                JsonObject body = new JsonObject();
                body.add("schoolCommendTemplates", templates);
                return SchoolServer.ok(body);
            }
        });

        // CommendConfig {commendLevels}.
        route(s, "POST", "/commend/commend/level", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonArray levels = new JsonArray();
                for (SchoolAppData.Option o : app.commendLevels) {
                    JsonObject l = new JsonObject();
                    l.addProperty("id", o.id);
                    l.addProperty("uniqueId", o.uniqueId);
                    l.addProperty("name", o.name);
                    l.addProperty("areaName", o.name);
                    l.addProperty("type", o.type);
                    l.addProperty("sort", o.extra);
                    levels.add(l);
                }
                JsonObject body = new JsonObject();
                body.add("commendLevels", levels);
                return SchoolServer.ok(body);
            }
        });

        // AttendanceQuery {appType} -> WorkOrderConfig {categories}: work order (1015) or approval (1016) kinds.
        route(s, "POST", "/meta/listMetaDatas", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                String appType = SchoolAppJson.string(call.json(), "appType");
                JsonArray categories = new JsonArray();
                for (Map.Entry<String, List<SchoolAppData.Option>> e : app.metaCategories.entrySet()) {
                    if (appType != null && !appType.equals(e.getKey())) {
                        continue;
                    }
                    for (SchoolAppData.Option o : e.getValue()) {
                        JsonObject c = new JsonObject();
                        c.addProperty("uniqueId", o.uniqueId);
                        c.addProperty("schoolId", s.data.school == null ? null : s.data.school.id);
                        c.addProperty("name", o.name);
                        categories.add(c);
                    }
                }
                JsonObject body = new JsonObject();
                body.add("categories", categories);
                return SchoolServer.ok(body);
            }
        });

        // WorkOrderConfig {workOrdersRemindTimes}.
        route(s, "GET", "/workOrders/listAllRemindTimes", new EvaluationHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonArray times = new JsonArray();
                for (SchoolAppData.Option o : app.remindTimes) {
                    JsonObject t = new JsonObject();
                    t.addProperty("id", o.id);
                    t.addProperty("uniqueId", o.uniqueId);
                    t.addProperty("schoolId", s.data.school == null ? null : s.data.school.id);
                    t.addProperty("name", o.name);
                    t.addProperty("sort", o.type);
                    t.addProperty("type", o.type);
                    t.addProperty("remindTime", o.extra);
                    times.add(t);
                }
                JsonObject body = new JsonObject();
                body.add("workOrdersRemindTimes", times);
                return SchoolServer.ok(body);
            }
        });
    }

    // ---- class evaluation ----

    /** yyyy-MM-dd as asked, today when none. */
    private static String date(String asked) {
        if (asked != null) {
            try {
                return SchoolAppData.day(new SimpleDateFormat("yyyy-MM-dd").parse(asked).getTime());
            } catch (ParseException ignored) {
                // not a day: today
            }
        }
        return SchoolAppData.day(System.currentTimeMillis());
    }

    private static SchoolAppData.Group classGroup(SchoolAppData app, String groupNo) {
        SchoolAppData.Group g = groupNo == null ? null : app.group(groupNo);
        if (g == null || !SchoolAppData.CLASS.equals(g.type)) {
            throw new FeedEndpoints.Refused("2", "No such class");
        }
        return g;
    }

    private static SchoolAppData.Item leaf(SchoolAppData app, String uniqueId) {
        SchoolAppData.Item item = uniqueId == null ? null : app.item(uniqueId);
        if (item == null || !item.children.isEmpty()) {
            throw new FeedEndpoints.Refused("2", "No such evaluation item");
        }
        return item;
    }

    private static JsonObject result(SchoolAppData app) {
        JsonObject body = new JsonObject();
        body.addProperty("appraiseCatagoryCode", app.categoryCode);
        body.addProperty("itemLevel", app.itemLevel);
        body.addProperty("starStyle", "5");
        return body;
    }

    private static JsonArray itemScores(SchoolAppData.Item leaf) {
        JsonArray scores = new JsonArray();
        JsonObject max = new JsonObject();
        max.addProperty("key", "max");
        max.addProperty("name", "Highest score");
        max.addProperty("score", String.valueOf(leaf.max));
        max.addProperty("itemUniqueId", leaf.uniqueId);
        scores.add(max);
        JsonObject min = new JsonObject();
        min.addProperty("key", "min");
        min.addProperty("name", "Lowest score");
        min.addProperty("score", "0");
        min.addProperty("itemUniqueId", leaf.uniqueId);
        scores.add(min);
        return scores;
    }

    private static JsonObject record(SchoolAppData.Score score) {
        JsonObject r = new JsonObject();
        r.addProperty("uuid", score.uuid);
        r.addProperty("groupNo", score.groupNo);
        r.addProperty("itemUuid", score.itemUuid);
        r.addProperty("score", score.score);
        r.addProperty("starNum", score.starNum);
        r.addProperty("excellentType", score.excellentType);
        r.addProperty("categoryCode", score.categoryCode);
        return r;
    }

    /** AppraiseItem: an item, for a class (its record) or counting the classes scored; a parent with its children. */
    private static JsonObject item(SchoolAppData app, SchoolAppData.Item item, String groupNo, String date) {
        JsonObject o = new JsonObject();
        o.addProperty("uniqueId", item.uniqueId);
        o.addProperty("name", item.name);
        o.addProperty("parentUniqueId", item.parentUniqueId);
        o.addProperty("itemLevel", item.parentUniqueId == null ? "1" : "2");
        if (item.children.isEmpty()) {
            o.add("itemScores", itemScores(item));
            int appraised = 0;
            for (SchoolAppData.Score sc : app.scores) {
                if (sc.itemUuid.equals(item.uniqueId) && sc.date.equals(date)) {
                    appraised++;
                }
            }
            o.addProperty("isAppraised", appraised);
            SchoolAppData.Score score = groupNo == null ? null : app.score(groupNo, item.uniqueId, date);
            if (score != null) {
                o.add("appraiseRecord", record(score));
            }
        } else {
            JsonArray children = new JsonArray();
            for (SchoolAppData.Item child : item.children) {
                children.add(item(app, child, groupNo, date));
            }
            o.add("childItems", children);
        }
        return o;
    }

    /** AppraiseGroup: a class with its day's total (or its record on one item) and its latest remark. */
    private static JsonObject appraiseGroup(SchoolServer s, SchoolAppData app, SchoolAppData.Group g,
                                            SchoolAppData.Item item, String date, boolean withItems) {
        JsonObject o = SchoolAppJson.group(s.data, app, g, null, false);
        if (item != null) {
            SchoolAppData.Score score = app.score(g.groupNo, item.uniqueId, date);
            if (score != null) {
                o.add("appraiseRecord", record(score));
            }
        } else {
            JsonObject total = new JsonObject();
            total.addProperty("groupNo", g.groupNo);
            total.addProperty("score", SchoolAppData.format(app.total(g.groupNo, date)));
            o.add("appraiseRecord", total);
        }
        SchoolAppData.Feed latest = null;
        for (SchoolAppData.Feed f : app.remarks) {
            if (!f.deleted && f.groupNos.contains(g.groupNo) && (latest == null || f.created > latest.created)) {
                latest = f;
            }
        }
        o.addProperty("remark", latest == null ? null : latest.content);
        if (withItems) {
            JsonArray items = new JsonArray();
            for (SchoolAppData.Item i : app.items) {
                items.add(item(app, i, g.groupNo, date));
            }
            o.add("items", items);
        }
        return o;
    }

    /** AppraiseResult {groupResult}: the class on every item (only the saved items when saved is given). */
    private static JsonObject groupResult(SchoolServer s, SchoolAppData app, SchoolAppData.Group g, List<String> saved,
                                          String date) {
        JsonObject group = appraiseGroup(s, app, g, null, date, saved == null);
        if (saved != null) {
            JsonArray items = new JsonArray();
            for (String uniqueId : saved) {
                items.add(item(app, app.item(uniqueId), g.groupNo, date));
            }
            group.add("items", items);
        }
        JsonObject groupResult = new JsonObject();
        groupResult.add("group", group);
        groupResult.addProperty("date", date);
        groupResult.addProperty("totalScore", SchoolAppData.format(app.total(g.groupNo, date)));
        JsonObject body = result(app);
        if (saved != null) {
            body.addProperty("itemLevel", 1);
        }
        body.add("groupResult", groupResult);
        return body;
    }

    /** AppraiseResult {itemResult}: every class on one item (only the saved classes when saved is given). */
    private static JsonObject itemResult(SchoolServer s, SchoolAppData app, SchoolAppData.Item leaf, List<String> saved,
                                         String date) {
        JsonObject item = item(app, leaf, null, date);
        JsonArray groups = new JsonArray();
        for (SchoolAppData.Group g : app.groups) {
            if (SchoolAppData.CLASS.equals(g.type) && (saved == null || saved.contains(g.groupNo))) {
                groups.add(appraiseGroup(s, app, g, leaf, date, false));
            }
        }
        item.add("groups", groups);
        JsonObject itemResult = new JsonObject();
        itemResult.add("item", item);
        JsonObject body = result(app);
        body.add("itemResult", itemResult);
        return body;
    }

    private static void save(SchoolAppData app, SchoolAppJson.Viewer v, SchoolAppData.Group g, SchoolAppData.Item leaf,
                             JsonObject record, String code, String date) {
        String score = SchoolAppJson.string(record, "score");
        String star = SchoolAppJson.string(record, "starNum");
        String excellent = SchoolAppJson.string(record, "excellentType");
        if (score == null && star != null) {
            score = star;
        }
        float value = SchoolAppData.number(score);
        if (score == null && excellent == null || value < 0 || value > leaf.max) {
            throw new FeedEndpoints.Refused("2", "A score runs from 0 to " + leaf.max);
        }
        SchoolAppData.Score s = app.score(g.groupNo, leaf.uniqueId, date);
        if (s == null) {
            s = new SchoolAppData.Score();
            s.id = app.nextId();
            s.uuid = "sc-" + s.id;
            s.groupNo = g.groupNo;
            s.itemUuid = leaf.uniqueId;
            s.date = date;
            app.scores.add(s);
        }
        s.score = score == null ? null : SchoolAppData.format(value);
        s.starNum = star;
        s.excellentType = excellent;
        s.categoryCode = code != null ? code : app.categoryCode;
        s.userId = v.userId;
    }

    /** The place (screen) a class sits in, or null. */
    private static SchoolData.Place placeOf(SchoolData data, String groupNo) {
        for (SchoolData.Place p : data.places) {
            SchoolData.SchoolClass c = p.classId == null ? null : data.classById(p.classId);
            if (c != null && c.groupNo.equals(groupNo)) {
                return p;
            }
        }
        return null;
    }

    /** The week (Monday to Sunday) of the day in the screen's cycles: every class's total and rank. */
    private static void screenScores(SchoolServer s, SchoolAppData app, String date) {
        ScreenData screen = ScreenData.of(s.data);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(day.parse(date));
        } catch (ParseException e) {
            return;
        }
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String start = day.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 6);
        String end = day.format(c.getTime());
        ScreenData.ScoreCycle cycle = null;
        for (ScreenData.ScoreCycle sc : screen.scores) {
            if ("1".equals(sc.cycleType) && start.equals(sc.startDate)) {
                cycle = sc;
            }
        }
        if (cycle == null) {
            cycle = new ScreenData.ScoreCycle();
            cycle.cycleType = "1";
            cycle.date = start;
            cycle.startDate = start;
            cycle.endDate = end;
            cycle.weekName = "Week of " + start;
            cycle.intervalName = cycle.weekName;
            screen.scores.add(0, cycle);
        }
        List<ScreenData.GroupScore> groups = new ArrayList<>();
        final Map<ScreenData.GroupScore, Float> totals = new LinkedHashMap<>();
        for (SchoolAppData.Group g : app.groups) {
            if (!SchoolAppData.CLASS.equals(g.type)) {
                continue;
            }
            float total = 0;
            for (SchoolAppData.Score sc : app.scores) {
                if (sc.groupNo.equals(g.groupNo) && sc.date.compareTo(start) >= 0 && sc.date.compareTo(end) <= 0) {
                    total += SchoolAppData.number(sc.score);
                }
            }
            ScreenData.GroupScore gs = new ScreenData.GroupScore();
            gs.groupNo = g.groupNo;
            gs.name = g.name;
            gs.totalScore = SchoolAppData.format(total);
            totals.put(gs, total);
            groups.add(gs);
        }
        Collections.sort(groups, new Comparator<ScreenData.GroupScore>() {
            @Override
            public int compare(ScreenData.GroupScore a, ScreenData.GroupScore b) {
                return Float.compare(totals.get(b), totals.get(a));
            }
        });
        cycle.groups.clear();
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).rank = i + 1;
            cycle.groups.add(groups.get(i));
        }
        ScreenData.GroupScore bound = groups.isEmpty() ? null : groups.get(0);
        for (ScreenData.GroupScore gs : groups) {
            if (placeOf(s.data, gs.groupNo) != null) {
                bound = gs;
                break;
            }
        }
        if (bound != null) {
            cycle.totalScore = bound.totalScore;
            cycle.rank = String.valueOf(bound.rank);
            cycle.items.clear();
            for (SchoolAppData.Item leaf : app.leaves()) {
                float total = 0;
                for (SchoolAppData.Score sc : app.scores) {
                    if (sc.groupNo.equals(bound.groupNo) && sc.itemUuid.equals(leaf.uniqueId)
                            && sc.date.compareTo(start) >= 0 && sc.date.compareTo(end) <= 0) {
                        total += SchoolAppData.number(sc.score);
                    }
                }
                cycle.items.add(ScreenData.scoreItem(leaf.uniqueId, leaf.name, app.categoryCode, SchoolAppData.format(total)));
            }
        }
    }

    private static JsonObject remark(SchoolServer s, SchoolAppData app, SchoolAppData.Feed f, SchoolAppJson.Viewer v) {
        JsonObject o = SchoolAppJson.feed(s, app, f, v);
        o.addProperty("uuid", f.msgUuid);
        return o;
    }

    // ---- attendance ----

    private static SchoolAppData.Option time(SchoolAppData app, String uniqueId) {
        SchoolAppData.Option time = uniqueId == null ? null : app.option(app.attendanceTimes, uniqueId);
        if (time == null && !app.attendanceTimes.isEmpty()) {
            time = app.attendanceTimes.get(0);
        }
        if (time == null) {
            throw new FeedEndpoints.Refused("2", "The school has no roll-call times");
        }
        return time;
    }

    /** AttendanceTime of a roll-call time: its periods as one section. */
    private static JsonObject time(SchoolAppData.Option o) {
        String[] span = o.extra == null ? new String[]{null, null} : o.extra.split("-");
        JsonObject section = new JsonObject();
        section.addProperty("teachingTimeUniqueId", o.uniqueId);
        section.addProperty("startTime", span[0]);
        section.addProperty("endTime", span.length > 1 ? span[1] : null);
        JsonArray sections = new JsonArray();
        sections.add(section);
        JsonObject t = new JsonObject();
        t.addProperty("uniqueId", o.uniqueId);
        t.addProperty("type", o.type);
        t.addProperty("name", o.name);
        t.add("timeSections", sections);
        return t;
    }

    /** AttendanceTime of an attendance state. */
    private static JsonObject type(SchoolAppData.Option o) {
        JsonObject t = new JsonObject();
        t.addProperty("uniqueId", o.uniqueId);
        t.addProperty("type", o.type);
        t.addProperty("name", o.name);
        t.addProperty("isDefault", "1".equals(o.extra) ? "1" : "0");
        return t;
    }

    private static JsonArray types(SchoolAppData app) {
        JsonArray types = new JsonArray();
        for (SchoolAppData.Option o : app.attendanceTypes) {
            types.add(type(o));
        }
        return types;
    }

    private static SchoolAppData.Attendance attendance(SchoolAppData app, String date, SchoolAppData.Option time,
                                                       long pupilId) {
        for (SchoolAppData.Attendance a : app.attendance) {
            if (a.pupilId == pupilId && a.date.equals(date) && a.timeUniqueId.equals(time.uniqueId)) {
                return a;
            }
        }
        return null;
    }

    /** The recorded state, else the default one (present). */
    private static SchoolAppData.Option state(SchoolAppData app, SchoolAppData.Attendance record) {
        SchoolAppData.Option state = record == null ? null : app.option(app.attendanceTypes, record.typeUniqueId);
        if (state == null) {
            for (SchoolAppData.Option o : app.attendanceTypes) {
                if (state == null && "1".equals(o.extra)) {
                    state = o;
                }
            }
        }
        return state;
    }

    /** GroupUserResponse: the class's pupils, each with its record of the day and time. */
    private static JsonObject rollCall(SchoolServer s, SchoolAppData app, SchoolAppData.Group g,
                                       SchoolAppData.Option time, String date) {
        JsonArray users = new JsonArray();
        for (SchoolAppData.Member m : g.members) {
            if (!SchoolAppData.PUPIL.equals(m.userType)) {
                continue;
            }
            SchoolAppData.Attendance a = attendance(app, date, time, m.userId);
            JsonObject record = new JsonObject();
            record.addProperty("uuid", a == null ? null : a.uuid);
            record.add("attendanceType", type(state(app, a)));
            JsonObject user = SchoolAppJson.groupUser(s.data, app, g, m);
            user.add("attendanceRecord", record);
            users.add(user);
        }
        JsonObject section = new JsonObject();
        section.addProperty("key", g.groupNo);
        section.addProperty("label", "");
        section.add("users", users);
        JsonArray dict = new JsonArray();
        dict.add(section);
        JsonObject num = new JsonObject();
        num.addProperty("usersNum", String.valueOf(users.size()));
        JsonObject body = new JsonObject();
        body.add("dictGroupUsers", dict);
        body.add("attendanceTime", time(time));
        body.add("attendanceTypes", types(app));
        body.add("groupUsersNum", num);
        return body;
    }

    private EvaluationEndpoints() {
    }
}
