// Stands in for the school server's group, school-info, screen-place, teacher-title and upload endpoints.
package com.lorrevia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * GroupApi (/group/*), SchoolApi (/school/*), ScreenApi /screen/getPlace, TeacherMienApi
 * /teacherMien/getSchoolPositionalTitlesBySchoolId and UploadApi /upload over SchoolAppData.
 * An upload is stored and served back by GET /{fileUuid} (the app's file base URL is this server).
 */
final class GroupEndpoints {

    interface GroupHandler {
        MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app);
    }

    /** A route for a logged-in viewer. */
    private static void route(final SchoolServer s, String method, String path, final GroupHandler handler) {
        s.route(method, path, new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                SchoolAppJson.Viewer v = SchoolAppJson.viewer(s, call);
                if (v == null) {
                    return SchoolAppJson.notLoggedIn();
                }
                return handler.handle(call, v, SchoolAppJson.app(s));
            }
        });
    }

    static void install(final SchoolServer s) {
        // GroupListResponse: the groups of the viewer's identity.
        route(s, "GET", "/group/userGroups", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonArray groups = new JsonArray();
                for (SchoolAppData.Group g : app.groupsOf(v.userType, v.userId)) {
                    groups.add(SchoolAppJson.group(s.data, app, g, v, false));
                }
                JsonObject body = new JsonObject();
                body.add("groups", groups);
                return SchoolServer.ok(body);
            }
        });

        // GroupListResponse: the school's classes (all groups under the school when no class has the app).
        route(s, "GET", "/group/listBySchool", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                String appType = call.query("appType");
                JsonArray groups = new JsonArray();
                for (SchoolAppData.Group g : app.groups) {
                    if (SchoolAppData.CLASS.equals(g.type) && (appType == null || g.apps.containsKey(appType)
                            || !anyClassHas(app, appType))) {
                        groups.add(SchoolAppJson.group(s.data, app, g, v, false));
                    }
                }
                JsonObject body = new JsonObject();
                body.add("groups", groups);
                return SchoolServer.ok(body);
            }
        });

        // GroupInfoResponse {groupInfo}: the group with its school and admins.
        route(s, "GET", "/group/groupInfo", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                SchoolAppData.Group g = app.group(String.valueOf(call.query("groupNo")));
                if (g == null) {
                    return SchoolServer.fail("2", "No such group");
                }
                JsonObject body = new JsonObject();
                body.add("groupInfo", SchoolAppJson.group(s.data, app, g, v, true));
                return SchoolServer.ok(body);
            }
        });

        // GroupRef {group}: an admin changes the group's name, logo, motto or description.
        route(s, "POST", "/group/modify", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject change = SchoolAppJson.object(call.json(), "group");
                SchoolAppData.Group g = app.group(String.valueOf(SchoolAppJson.string(change, "groupNo")));
                if (g == null) {
                    return SchoolServer.fail("2", "No such group");
                }
                SchoolAppData.Member me = app.member(g, v.userType, v.userId);
                if (me == null || !SchoolAppData.ADMIN.equals(me.role)) {
                    return SchoolServer.fail("2", "Only a group admin may change the group");
                }
                String name = SchoolAppJson.string(change, "name");
                if (change.has("name") && SchoolAppJson.empty(name)) {
                    return SchoolServer.fail("2", "The group needs a name");
                }
                if (name != null) {
                    g.name = name.trim();
                }
                if (change.has("logo")) {
                    g.logo = SchoolAppJson.string(change, "logo");
                }
                if (change.has("motto")) {
                    g.motto = SchoolAppJson.string(change, "motto");
                }
                if (change.has("description")) {
                    g.description = SchoolAppJson.string(change, "description");
                }
                if (SchoolAppData.SCHOOL.equals(g.type) && s.data.school != null) {
                    s.data.school.name = g.name;
                    s.data.school.logo = g.logo;
                }
                return SchoolServer.ok(null);
            }
        });

        // CreateGroupRequest {name, logo, type, gradeType, joinYear, schoolCampus}: the creator is its admin.
        route(s, "POST", "/group/create", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject request = call.json();
                String name = SchoolAppJson.string(request, "name");
                String type = SchoolAppJson.string(request, "type");
                if (SchoolAppJson.empty(name)) {
                    return SchoolServer.fail("2", "The group needs a name");
                }
                if (!SchoolAppData.TEACHER.equals(v.userType)) {
                    return SchoolServer.fail("2", "Only teachers may create groups");
                }
                type = SchoolAppData.CLASS.equals(type) ? SchoolAppData.CLASS : SchoolAppData.GROUP;
                SchoolAppData.Group school = app.schoolGroup();
                for (SchoolAppData.Group g : app.groups) {
                    if (g.type.equals(type) && g.name.equals(name.trim())) {
                        return SchoolServer.fail("2", "A group with this name already exists");
                    }
                }
                SchoolAppData.Group g = app.addGroup("g" + app.nextId(), name.trim(), type,
                        school == null ? null : school.groupNo);
                g.logo = SchoolAppJson.string(request, "logo");
                g.gradeType = SchoolAppJson.string(request, "gradeType");
                g.joinYear = SchoolAppJson.string(request, "joinYear");
                JsonObject campus = SchoolAppJson.object(request, "schoolCampus");
                g.campusId = campus == null ? null : SchoolAppJson.string(campus, "id");
                if (g.campusId != null && app.option(app.campuses, g.campusId) == null) {
                    for (SchoolAppData.Option c : app.campuses) {
                        if (String.valueOf(c.id).equals(g.campusId)) {
                            g.campusId = c.uniqueId;
                        }
                    }
                }
                SchoolAppData.Member me = app.addMember(g, v.userType, v.userId, SchoolAppData.ADMIN);
                String[] types = SchoolAppData.CLASS.equals(type)
                        ? new String[]{"1001", "1002", "1003", "1004", "1008", "1009", "1011"}
                        : new String[]{"1002", "1003", "1015", "1016"};
                for (String t : types) {
                    g.apps.put(t, 2);
                }
                JsonObject body = new JsonObject();
                body.add("group", SchoolAppJson.group(s.data, app, g, v, false));
                body.add("groupUserRelation", SchoolAppJson.groupUser(s.data, app, g, me));
                return SchoolServer.ok(body);
            }
        });

        // IdentityRoleResponse: one tab per kind of member the group has.
        route(s, "GET", "/group/identityAndRole", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                SchoolAppData.Group g = app.group(String.valueOf(call.query("groupNo")));
                if (g == null) {
                    return SchoolServer.fail("2", "No such group");
                }
                JsonArray roles = new JsonArray();
                for (String type : new String[]{SchoolAppData.TEACHER, SchoolAppData.PUPIL, SchoolAppData.PARENT}) {
                    for (SchoolAppData.Member m : g.members) {
                        if (type.equals(m.userType)) {
                            JsonObject role = new JsonObject();
                            role.addProperty("id", roles.size() + 1);
                            role.addProperty("name", SchoolAppJson.typeName(type) + "s");
                            role.addProperty("userType", type);
                            roles.add(role);
                            break;
                        }
                    }
                }
                JsonObject body = new JsonObject();
                body.add("identityRoles", roles);
                return SchoolServer.ok(body);
            }
        });

        // GroupUserResponse {dictGroupUsers}: the members of a kind, under their initials when createIndex is "1".
        route(s, "GET", "/group/users", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                SchoolAppData.Group g = app.group(String.valueOf(call.query("groupNo")));
                if (g == null) {
                    return SchoolServer.fail("2", "No such group");
                }
                String userType = call.query("userType");
                String role = call.query("role");
                List<SchoolAppData.Member> members = new ArrayList<>();
                for (SchoolAppData.Member m : g.members) {
                    if ((userType == null || userType.equals(m.userType)) && (role == null || role.equals(m.role))) {
                        members.add(m);
                    }
                }
                return SchoolServer.ok(members(s, app, g, members, "1".equals(call.query("createIndex")), false));
            }
        });

        // AttendanceQuery {appType, groupNo}: whom an app may address in the group (teacher
        // profiles the teachers, student profiles the pupils, others everyone), by kind.
        route(s, "POST", "/group/members", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject q = call.json();
                String appType = SchoolAppJson.string(q, "appType");
                SchoolAppData.Group g = app.group(String.valueOf(SchoolAppJson.string(q, "groupNo")));
                if (g == null) {
                    g = app.schoolGroup();
                }
                if (g == null) {
                    return SchoolServer.fail("2", "No such group");
                }
                List<SchoolAppData.Member> members = new ArrayList<>();
                for (SchoolAppData.Member m : g.members) {
                    if ("1013".equals(appType) ? SchoolAppData.TEACHER.equals(m.userType)
                            : !"1014".equals(appType) || SchoolAppData.PUPIL.equals(m.userType)) {
                        members.add(m);
                    }
                }
                return SchoolServer.ok(members(s, app, g, members, false, true));
            }
        });

        // GroupUserResponse {groupUserInfo}: one member (groupUserId is the user id) with the group, parents or children.
        route(s, "GET", "/group/userInfo", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                SchoolAppData.Group g = app.group(String.valueOf(call.query("groupNo")));
                Long id = SchoolAppJson.toLong(call.query("groupUserId"));
                String userType = call.query("userType");
                SchoolAppData.Member m = null;
                List<SchoolAppData.Group> where = g == null ? app.groups : Collections.singletonList(g);
                for (SchoolAppData.Group each : where) {
                    for (SchoolAppData.Member member : each.members) {
                        if (m == null && id != null && (member.userId == id || member.id == id)
                                && (userType == null || userType.equals(member.userType))) {
                            m = member;
                            g = each;
                        }
                    }
                }
                if (m == null) {
                    return SchoolServer.fail("2", "No such member");
                }
                JsonObject user = SchoolAppJson.groupUser(s.data, app, g, m);
                JsonObject info = SchoolAppJson.userInfo(s.data, app, m.userType, m.userId);
                if (info.has("parents")) {
                    user.add("parents", info.get("parents"));
                }
                if (info.has("children")) {
                    user.add("children", info.get("children"));
                }
                user.add("medias", new JsonArray());
                JsonObject body = new JsonObject();
                body.add("groupUserInfo", user);
                return SchoolServer.ok(body);
            }
        });

        // SubjectListResponse: the subjects taught (the timetable's courses).
        route(s, "POST", "/school/subject", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonArray subjects = new JsonArray();
                for (SchoolAppData.Option o : app.subjects) {
                    JsonObject subject = new JsonObject();
                    subject.addProperty("name", o.name);
                    subject.addProperty("subjectName", o.name);
                    subject.addProperty("schoolId", schoolNumber(s));
                    subjects.add(subject);
                }
                JsonObject body = new JsonObject();
                body.add("subjects", subjects);
                return SchoolServer.ok(body);
            }
        });

        // CampusGradeInfo {campuses}.
        route(s, "POST", "/school/campus", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject body = new JsonObject();
                body.add("campuses", grades(s, app.campuses));
                return SchoolServer.ok(body);
            }
        });

        // CampusGradeInfo {schoolGradeTypes}.
        route(s, "GET", "/school/gradeTypes", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject body = new JsonObject();
                body.add("schoolGradeTypes", grades(s, app.gradeTypes));
                return SchoolServer.ok(body);
            }
        });

        // AttendanceConfig {teachingTimes}: the screen's teaching periods.
        route(s, "POST", "/school/teacheringTime", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonArray times = new JsonArray();
                int n = 0;
                for (ScreenData.TimeSlot t : ScreenData.of(s.data).teachingTimes) {
                    n++;
                    JsonObject section = new JsonObject();
                    section.addProperty("teachingTimeUniqueId", "tt-" + n);
                    section.addProperty("startTime", t.startTime);
                    section.addProperty("endTime", t.endTime);
                    JsonArray sections = new JsonArray();
                    sections.add(section);
                    JsonObject time = new JsonObject();
                    time.addProperty("uniqueId", "tt-" + n);
                    time.addProperty("type", t.type);
                    time.addProperty("name", t.name);
                    time.add("timeSections", sections);
                    times.add(time);
                }
                JsonObject body = new JsonObject();
                body.add("teachingTimes", times);
                return SchoolServer.ok(body);
            }
        });

        // ScreenCategoryResponse: the school's rooms with screens, one category of classrooms.
        route(s, "POST", "/screen/getPlace", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonArray places = new JsonArray();
                for (SchoolData.Place p : s.data.places) {
                    SchoolData.SchoolClass c = p.classId == null ? null : s.data.classById(p.classId);
                    JsonObject place = new JsonObject();
                    place.addProperty("id", SchoolAppJson.toLong(p.id));
                    place.addProperty("placeUniqueId", p.id);
                    place.addProperty("uniqueId", p.id);
                    place.addProperty("schoolId", s.data.school == null ? null : s.data.school.id);
                    place.addProperty("residentClassGroupNo", c == null ? null : c.groupNo);
                    place.addProperty("residentClassName", c == null ? null : c.name);
                    place.addProperty("type", "1");
                    place.addProperty("name", p.name);
                    places.add(place);
                }
                JsonObject category = new JsonObject();
                category.addProperty("uniqueId", "sc-1");
                category.addProperty("name", "Classrooms");
                category.addProperty("type", "1");
                category.add("schoolPlaceDTOS", places);
                JsonArray categories = new JsonArray();
                categories.add(category);
                JsonObject body = new JsonObject();
                body.add("schoolScreenCategoryDTOS", categories);
                return SchoolServer.ok(body);
            }
        });

        // PositionalTitleResponse.
        route(s, "GET", "/teacherMien/getSchoolPositionalTitlesBySchoolId", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonArray titles = new JsonArray();
                for (SchoolAppData.Option o : app.positionalTitles) {
                    JsonObject title = new JsonObject();
                    title.addProperty("id", o.id);
                    title.addProperty("uniqueId", o.uniqueId);
                    title.addProperty("schoolId", s.data.school == null ? null : s.data.school.id);
                    title.addProperty("name", o.name);
                    title.addProperty("sort", o.extra);
                    titles.add(title);
                }
                JsonObject body = new JsonObject();
                body.add("schoolPositionalTitles", titles);
                return SchoolServer.ok(body);
            }
        });

        // Multipart part "file" (or a raw body) -> FileResponse {file: {fileUuid, remark (MediaRemark), size}}.
        route(s, "POST", "/upload", new GroupHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                byte[] body = rawBody(call);
                String[] name = new String[1];
                byte[] bytes = filePart(body, call.header("Content-Type"), name);
                if (bytes == null || bytes.length == 0) {
                    return SchoolServer.fail("2", "No file was sent");
                }
                String id = app.addFile(name[0], bytes);
                SchoolAppJson.app(s);
                JsonObject remark = new JsonObject();
                int[] size = SchoolAppData.imageSize(bytes);
                remark.addProperty("width", size == null ? 0 : size[0]);
                remark.addProperty("height", size == null ? 0 : size[1]);
                if (size != null) {
                    remark.addProperty("imgFileId", id);
                }
                JsonObject file = new JsonObject();
                file.addProperty("fileUuid", id);
                file.addProperty("remark", remark.toString());
                file.addProperty("size", bytes.length);
                JsonObject result = new JsonObject();
                result.add("file", file);
                return SchoolServer.ok(result);
            }
        });
    }

    private static boolean anyClassHas(SchoolAppData app, String appType) {
        for (SchoolAppData.Group g : app.groups) {
            if (SchoolAppData.CLASS.equals(g.type) && g.apps.containsKey(appType)) {
                return true;
            }
        }
        return false;
    }

    private static Integer schoolNumber(SchoolServer s) {
        Long id = s.data.school == null ? null : SchoolAppJson.toLong(s.data.school.id);
        return id == null ? null : id.intValue();
    }

    /** SchoolGrade list: id, name, type, schoolId. */
    private static JsonArray grades(SchoolServer s, List<SchoolAppData.Option> options) {
        JsonArray list = new JsonArray();
        for (SchoolAppData.Option o : options) {
            JsonObject grade = new JsonObject();
            grade.addProperty("id", o.id);
            grade.addProperty("name", o.name);
            grade.addProperty("type", o.type);
            grade.addProperty("schoolId", s.data.school == null ? null : s.data.school.id);
            list.add(grade);
        }
        return list;
    }

    /** GroupUserResponse {dictGroupUsers, groupUsersNum}: by initial (index), by kind (byType), or one list. */
    private static JsonObject members(SchoolServer s, SchoolAppData app, SchoolAppData.Group g,
                                      List<SchoolAppData.Member> members, boolean index, boolean byType) {
        final SchoolData data = s.data;
        List<SchoolAppData.Member> sorted = new ArrayList<>(members);
        Collections.sort(sorted, new Comparator<SchoolAppData.Member>() {
            @Override
            public int compare(SchoolAppData.Member a, SchoolAppData.Member b) {
                return String.valueOf(SchoolAppJson.name(data, a.userType, a.userId))
                        .compareToIgnoreCase(String.valueOf(SchoolAppJson.name(data, b.userType, b.userId)));
            }
        });
        Map<String, JsonArray> sections = new LinkedHashMap<>();
        Map<String, String> labels = new LinkedHashMap<>();
        if (byType) {
            for (String type : new String[]{SchoolAppData.TEACHER, SchoolAppData.PUPIL, SchoolAppData.PARENT}) {
                sections.put(type, new JsonArray());
                labels.put(type, SchoolAppJson.typeName(type) + "s");
            }
        }
        for (SchoolAppData.Member m : sorted) {
            String key = "";
            if (byType) {
                key = m.userType;
            } else if (index) {
                String name = SchoolAppJson.name(data, m.userType, m.userId);
                key = name == null || name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase();
                labels.put(key, key);
            }
            if (!sections.containsKey(key)) {
                sections.put(key, new JsonArray());
                if (!labels.containsKey(key)) {
                    labels.put(key, "");
                }
            }
            sections.get(key).add(SchoolAppJson.groupUser(data, app, g, m));
        }
        JsonArray dict = new JsonArray();
        for (Map.Entry<String, JsonArray> e : sections.entrySet()) {
            if (e.getValue().size() == 0) {
                continue;
            }
            JsonObject section = new JsonObject();
            section.addProperty("key", e.getKey());
            section.addProperty("label", labels.get(e.getKey()));
            section.add("users", e.getValue());
            dict.add(section);
        }
        JsonObject num = new JsonObject();
        num.addProperty("usersNum", String.valueOf(members.size()));
        JsonObject body = new JsonObject();
        body.add("dictGroupUsers", dict);
        body.add("groupUsersNum", num);
        return body;
    }

    /** The request body's bytes. */
    static byte[] rawBody(SchoolServer.Call call) {
        return call.bytes();
    }

    /** The content of the multipart part named "file" (name[0] = its file name), or the whole body when not multipart. */
    static byte[] filePart(byte[] body, String contentType, String[] name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = null;
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        } else if (text.startsWith("--") && text.indexOf("\r\n") > 2) {
            boundary = text.substring(2, text.indexOf("\r\n"));
        }
        if (boundary == null) {
            name[0] = "upload";
            return body;
        }
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int headersStart = at + delimiter.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            if (headersEnd < 0) {
                break;
            }
            int next = text.indexOf("\r\n" + delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            if (headers.contains("name=\"file\"")) {
                int f = headers.indexOf("filename=\"");
                name[0] = f < 0 ? "upload" : new String(headers.substring(f + 10, headers.indexOf('"', f + 10))
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                byte[] part = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, part, 0, part.length);
                return part;
            }
            at = next + 2;
        }
        return null;
    }

    private GroupEndpoints() {
    }
}
