// Stands in for the school server's views of its school-app data: the JSON of users, groups and feeds the app's entities read.
package com.lorrevia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Shared by the school-app endpoint files: who is asking (the "token" header, and the identity in
 * "userType"), and the JSON of UserInfo2 / GroupUser / Group / Message2 (field names as in
 * model/entity).
 */
final class SchoolAppJson {

    /** The logged-in identity a request comes from. */
    static final class Viewer {
        SchoolData.Teacher teacher;
        SchoolAppData.Account account;
        String userType;
        long userId;

        String key() {
            return userType + ":" + userId;
        }
    }

    /** The school-app data, with its files routed on this server. */
    static SchoolAppData app(SchoolServer s) {
        SchoolAppData app = SchoolAppData.of(s.data);
        for (Map.Entry<String, byte[]> e : app.files.entrySet()) {
            if (app.routed.add(e.getKey())) {
                ScreenEndpoints.serveFile(s, "/" + e.getKey(), e.getValue());
            }
        }
        return app;
    }

    /** The identity of the token, in the asked user type when the account has it; null if not logged in. */
    static Viewer viewer(SchoolServer s, SchoolServer.Call call) {
        SchoolData.Teacher t = call.user(s.data);
        if (t == null) {
            return null;
        }
        Viewer v = new Viewer();
        v.teacher = t;
        v.account = app(s).account(t);
        String type = call.header("userType");
        v.userType = type != null && v.account.userTypes.contains(type) ? type : v.account.userTypes.get(0);
        v.userId = t.userId;
        return v;
    }

    /** The answer to a request without a valid session (the app logs out on it). */
    static MockResponse notLoggedIn() {
        return SchoolServer.fail("4006", "Your session has ended, please log in again");
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject object(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray array(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Long toLong(String s) {
        try {
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String typeName(String userType) {
        return SchoolAppData.TEACHER.equals(userType) ? "Teacher" : SchoolAppData.PARENT.equals(userType) ? "Parent"
                : SchoolAppData.PUPIL.equals(userType) ? "Student" : "Member";
    }

    // ---- people ----

    static SchoolData.Pupil pupil(SchoolData data, long id) {
        for (SchoolData.Pupil p : data.pupils) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    static SchoolData.Teacher teacher(SchoolData data, long userId) {
        for (SchoolData.Teacher t : data.teachers) {
            if (t.userId == userId) {
                return t;
            }
        }
        return null;
    }

    /** The unique id the app keeps in its session for an identity (a teacher's account). */
    static String uniqueId(SchoolData data, String userType, long userId) {
        if (SchoolAppData.PUPIL.equals(userType)) {
            return "p" + userId;
        }
        SchoolData.Teacher t = teacher(data, userId);
        return t == null ? String.valueOf(userId) : t.account;
    }

    static String name(SchoolData data, String userType, long userId) {
        if (SchoolAppData.PUPIL.equals(userType)) {
            SchoolData.Pupil p = pupil(data, userId);
            return p == null ? null : p.name;
        }
        SchoolData.Teacher t = teacher(data, userId);
        return t == null ? null : t.name;
    }

    /** Finds the identity a client names by user id and type, or by unique id: {userType, userId} or null. */
    static Object[] identity(SchoolData data, String userType, String userId, String uniqueId) {
        Long id = toLong(userId);
        if (id != null && name(data, userType == null ? SchoolAppData.TEACHER : userType, id) != null) {
            return new Object[]{userType == null ? SchoolAppData.TEACHER : userType, id};
        }
        if (id != null && userType == null && pupil(data, id) != null) {
            return new Object[]{SchoolAppData.PUPIL, id};
        }
        if (uniqueId != null) {
            for (SchoolData.Teacher t : data.teachers) {
                if (uniqueId.equals(t.account)) {
                    return new Object[]{userType == null ? SchoolAppData.TEACHER : userType, t.userId};
                }
            }
            for (SchoolData.Pupil p : data.pupils) {
                if (uniqueId.equals("p" + p.id)) {
                    return new Object[]{SchoolAppData.PUPIL, p.id};
                }
            }
        }
        return null;
    }

    /** UserInfo2 of an identity (a parent's carries the child, a pupil's its parents). */
    static JsonObject userInfo(SchoolData data, SchoolAppData app, String userType, long userId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        o.addProperty("userId", String.valueOf(userId));
        o.addProperty("userType", userType);
        o.addProperty("typeName", typeName(userType));
        String name = name(data, userType, userId);
        o.addProperty("name", name);
        o.addProperty("pinyin", name == null ? null : name.toLowerCase());
        o.addProperty("avatar", app.avatars.get(userId));
        o.addProperty("userUniqueId", uniqueId(data, userType, userId));
        if (SchoolAppData.PUPIL.equals(userType)) {
            SchoolData.Pupil p = pupil(data, userId);
            o.addProperty("rongCloudUserUniqueId", "p" + userId);
            o.addProperty("studentNo", p == null ? null : String.valueOf(p.id));
            o.addProperty("studentCode", p == null ? null : p.cardId);
            SchoolData.SchoolClass c = p == null || p.classId == null ? null : data.classById(p.classId);
            o.addProperty("groupNo", c == null ? null : c.groupNo);
            JsonArray parents = new JsonArray();
            for (Map.Entry<String, SchoolAppData.Account> e : app.accounts.entrySet()) {
                SchoolData.Teacher t = data.teacherByAccount(e.getKey());
                if (t != null && e.getValue().childId != null && e.getValue().childId == userId) {
                    parents.add(userSummary(data, app, SchoolAppData.PARENT, t.userId));
                }
            }
            o.add("parents", parents);
        } else {
            SchoolData.Teacher t = teacher(data, userId);
            if (t != null) {
                SchoolAppData.Account a = app.account(t);
                o.addProperty("rongCloudUserUniqueId", t.uniqueId);
                o.addProperty("mobile", t.account);
                o.addProperty("sex", a.sex);
                if (SchoolAppData.PARENT.equals(userType) && a.childId != null) {
                    JsonArray children = new JsonArray();
                    children.add(userSummary(data, app, SchoolAppData.PUPIL, a.childId));
                    o.add("children", children);
                } else if (SchoolAppData.TEACHER.equals(userType)) {
                    boolean head = false;
                    for (SchoolAppData.Group g : app.groupsOf(userType, userId)) {
                        head |= SchoolAppData.CLASS.equals(g.type)
                                && SchoolAppData.ADMIN.equals(app.member(g, userType, userId).role);
                    }
                    o.addProperty("isHeadTreacher", head ? "1" : "0");
                }
            }
        }
        return o;
    }

    private static JsonObject userSummary(SchoolData data, SchoolAppData app, String userType, long userId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        o.addProperty("userId", String.valueOf(userId));
        o.addProperty("userType", userType);
        o.addProperty("typeName", typeName(userType));
        o.addProperty("name", name(data, userType, userId));
        o.addProperty("avatar", app.avatars.get(userId));
        o.addProperty("userUniqueId", uniqueId(data, userType, userId));
        return o;
    }

    /** GroupUser: the identity as a member of the group. */
    static JsonObject groupUser(SchoolData data, SchoolAppData app, SchoolAppData.Group g, SchoolAppData.Member m) {
        JsonObject o = userSummary(data, app, m.userType, m.userId);
        o.addProperty("id", m.id);
        o.addProperty("userTypeName", typeName(m.userType));
        String name = name(data, m.userType, m.userId);
        o.addProperty("pinyin", name == null ? null : name.toLowerCase());
        o.addProperty("groupNo", g.groupNo);
        o.addProperty("groupName", g.name);
        o.addProperty("role", m.role);
        o.addProperty("isHeadTreacher", SchoolAppData.CLASS.equals(g.type) && SchoolAppData.TEACHER.equals(m.userType)
                && SchoolAppData.ADMIN.equals(m.role) ? "1" : "0");
        SchoolData.Teacher t = SchoolAppData.PUPIL.equals(m.userType) ? null : teacher(data, m.userId);
        if (t != null) {
            o.addProperty("mobile", t.account);
            o.addProperty("sex", app.account(t).sex);
            o.addProperty("rongCloudUserUniqueId", t.uniqueId);
        }
        if (SchoolAppData.PUPIL.equals(m.userType)) {
            SchoolData.Pupil p = pupil(data, m.userId);
            JsonObject student = new JsonObject();
            student.addProperty("id", m.userId);
            student.addProperty("studentNo", String.valueOf(m.userId));
            student.addProperty("studentCode", p == null ? null : p.cardId);
            o.add("studentInfo", student);
            o.addProperty("rongCloudUserUniqueId", "p" + m.userId);
        }
        JsonObject group = new JsonObject();
        group.addProperty("id", g.id);
        group.addProperty("groupNo", g.groupNo);
        group.addProperty("name", g.name);
        group.addProperty("type", g.type);
        group.addProperty("schoolId", data.school == null ? null : data.school.id);
        group.addProperty("parentId", g.parentNo);
        group.addProperty("campusId", g.campusId);
        o.add("group", group);
        return o;
    }

    /** GroupUser of an identity in a group, also when it is not a member of it. */
    static JsonObject groupUser(SchoolData data, SchoolAppData app, String groupNo, String userType, long userId) {
        SchoolAppData.Group g = groupNo == null ? null : app.group(groupNo);
        SchoolAppData.Member m = g == null ? null : app.member(g, userType, userId);
        if (m != null) {
            return groupUser(data, app, g, m);
        }
        JsonObject o = userSummary(data, app, userType, userId);
        o.addProperty("groupNo", groupNo);
        return o;
    }

    /** Group (with the viewer's role; details adds the school and the admins). */
    static JsonObject group(SchoolData data, SchoolAppData app, SchoolAppData.Group g, Viewer viewer, boolean details) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("groupNo", g.groupNo);
        o.addProperty("name", g.name);
        o.addProperty("pinyin", g.name.toLowerCase());
        o.addProperty("type", g.type);
        o.addProperty("logo", g.logo);
        o.addProperty("motto", g.motto);
        o.addProperty("description", g.description);
        o.addProperty("parentId", g.parentNo);
        o.addProperty("schoolId", data.school == null ? null : data.school.id);
        o.addProperty("schoolType", "1");
        o.addProperty("schoolTypeName", "Primary school");
        o.addProperty("campusId", g.campusId);
        SchoolAppData.Option campus = g.campusId == null ? null : app.option(app.campuses, g.campusId);
        o.addProperty("campusName", campus == null ? null : campus.name);
        o.addProperty("gradeType", g.gradeType);
        o.addProperty("gradeId", g.gradeType);
        SchoolAppData.Option grade = null;
        for (SchoolAppData.Option gt : app.gradeTypes) {
            if (gt.type.equals(g.gradeType)) {
                grade = gt;
            }
        }
        o.addProperty("gradeName", grade == null ? null : grade.name);
        o.addProperty("joinYear", g.joinYear);
        o.addProperty("memberCount", g.members.size());
        o.addProperty("isWithAddressList", "1");
        o.addProperty("isAllowChat", "1");
        o.addProperty("isAllowInvite", "1");
        o.addProperty("isOpen", "1");
        o.addProperty("status", "1");
        SchoolAppData.Member me = viewer == null ? null : app.member(g, viewer.userType, viewer.userId);
        o.addProperty("role", me == null ? null : me.role);
        if (details) {
            JsonArray admins = new JsonArray();
            for (SchoolAppData.Member m : g.members) {
                if (SchoolAppData.ADMIN.equals(m.role)) {
                    admins.add(userInfo(data, app, m.userType, m.userId));
                }
            }
            o.add("admins", admins);
            if (data.school != null) {
                JsonObject school = new JsonObject();
                school.addProperty("id", toLong(data.school.id));
                school.addProperty("schoolUuid", data.school.id);
                school.addProperty("name", data.school.name);
                school.addProperty("fullName", data.school.name);
                school.addProperty("logo", data.school.logo);
                school.addProperty("type", SchoolAppData.SCHOOL);
                school.addProperty("typeName", "Primary school");
                o.add("school", school);
            }
        }
        return o;
    }

    // ---- feeds ----

    static boolean isMember(SchoolAppData app, SchoolAppData.Feed f, Viewer v) {
        for (String no : f.groupNos) {
            SchoolAppData.Group g = app.group(no);
            if (g != null && app.member(g, v.userType, v.userId) != null) {
                return true;
            }
        }
        return false;
    }

    /** Whether the viewer may see the feed: a member of one of its groups, its author or one of its receivers. */
    static boolean visible(SchoolAppData app, SchoolAppData.Feed f, Viewer v) {
        if (f.deleted || f.hiddenBy.contains(v.key())) {
            return false;
        }
        if (f.fromUserId == v.userId || isMember(app, f, v)) {
            return true;
        }
        for (SchoolAppData.Receiver r : f.receivers) {
            if (r.userId != null && r.userId == v.userId) {
                return true;
            }
        }
        return false;
    }

    /** Whether the viewer manages one of the feed's groups. */
    static boolean isAdmin(SchoolAppData app, SchoolAppData.Feed f, Viewer v) {
        for (String no : f.groupNos) {
            SchoolAppData.Group g = app.group(no);
            SchoolAppData.Member m = g == null ? null : app.member(g, v.userType, v.userId);
            if (m != null && SchoolAppData.ADMIN.equals(m.role)) {
                return true;
            }
        }
        return false;
    }

    /** Pinned first (newest pin first), then newest first. */
    static final Comparator<SchoolAppData.Feed> TIMELINE = new Comparator<SchoolAppData.Feed>() {
        @Override
        public int compare(SchoolAppData.Feed a, SchoolAppData.Feed b) {
            long ta = a.setTop == null ? Long.MIN_VALUE : a.setTop;
            long tb = b.setTop == null ? Long.MIN_VALUE : b.setTop;
            if (ta != tb) {
                return ta > tb ? -1 : 1;
            }
            return a.created == b.created ? 0 : a.created > b.created ? -1 : 1;
        }
    };

    static JsonObject media(SchoolAppData.Feed f, SchoolAppData.Media m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("msgMediaUuid", m.uuid);
        o.addProperty("msgUuid", f.msgUuid);
        o.addProperty("type", m.type);
        o.addProperty("fileId", m.fileId);
        o.addProperty("url", m.url);
        o.addProperty("name", m.name);
        o.addProperty("mediaJson", m.mediaJson);
        o.addProperty("remark", m.mediaJson);
        o.addProperty("fileSize", m.fileSize);
        o.addProperty("gmtCreate", SchoolAppData.gmt(m.created));
        o.addProperty("gmtModified", SchoolAppData.gmt(m.created));
        return o;
    }

    /** MessageUser: a like. */
    static JsonObject agree(SchoolData data, SchoolAppData app, SchoolAppData.Feed f, SchoolAppData.Agree a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("msgRecordUuid", a.uuid);
        o.addProperty("msgUuid", f.msgUuid);
        o.addProperty("userId", String.valueOf(a.userId));
        o.addProperty("type", a.userType);
        o.addProperty("name", name(data, a.userType, a.userId));
        o.addProperty("avatar", app.avatars.get(a.userId));
        o.add("groupUser", groupUser(data, app, f.groupNos.isEmpty() ? null : f.groupNos.get(0), a.userType, a.userId));
        o.addProperty("gmtCreate", SchoolAppData.gmt(a.created));
        o.addProperty("gmtModified", SchoolAppData.gmt(a.modified));
        o.addProperty("isDeleted", a.deleted ? "1" : "0");
        return o;
    }

    /** MessageComment, with its replies when withReplies. */
    static JsonObject comment(SchoolData data, SchoolAppData app, SchoolAppData.Feed f, SchoolAppData.Comment c,
                              boolean withReplies) {
        String groupNo = f.groupNos.isEmpty() ? null : f.groupNos.get(0);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("commentUuid", c.uuid);
        o.addProperty("msgUuid", f.msgUuid);
        o.addProperty("content", c.content);
        o.addProperty("parentUuid", c.parentUuid);
        o.addProperty("replyUuid", c.replyUuid);
        o.addProperty("refId", c.refId);
        o.addProperty("fromUserId", String.valueOf(c.userId));
        o.addProperty("userType", c.userType);
        o.addProperty("fromUserName", name(data, c.userType, c.userId));
        o.addProperty("fromUserAvatar", app.avatars.get(c.userId));
        o.add("fromGroupUser", groupUser(data, app, groupNo, c.userType, c.userId));
        for (SchoolAppData.Comment to : f.comments) {
            if (to.uuid.equals(c.replyUuid)) {
                o.add("commentGroupUser", groupUser(data, app, groupNo, to.userType, to.userId));
            }
        }
        o.addProperty("gmtCreate", SchoolAppData.gmt(c.created));
        o.addProperty("gmtModified", SchoolAppData.gmt(c.modified));
        o.addProperty("isDeleted", c.deleted ? "1" : "0");
        if (withReplies) {
            JsonArray replies = new JsonArray();
            for (SchoolAppData.Comment r : f.comments) {
                if (!r.deleted && c.uuid.equals(r.parentUuid)) {
                    replies.add(comment(data, app, f, r, false));
                }
            }
            o.add("replys", replies);
        }
        return o;
    }

    /** ChatMessage: a receiver of the feed. */
    static JsonObject receiver(SchoolData data, SchoolAppData app, SchoolAppData.Feed f, SchoolAppData.Receiver r) {
        JsonObject o;
        if (r.userId != null) {
            o = userSummary(data, app, r.userType, r.userId);
            o.addProperty("userName", name(data, r.userType, r.userId));
            o.add("groupUser", groupUser(data, app, r.groupNo, r.userType, r.userId));
        } else {
            o = new JsonObject();
        }
        o.addProperty("id", r.id);
        o.addProperty("msgUserUuid", r.uuid);
        o.addProperty("msgUuid", f.msgUuid);
        o.addProperty("status", r.status);
        o.addProperty("type", r.type);
        o.addProperty("extension", r.extension);
        o.addProperty("groupNo", r.groupNo);
        SchoolAppData.Group g = r.groupNo == null ? null : app.group(r.groupNo);
        if (g != null) {
            o.add("group", group(data, app, g, null, false));
        }
        o.addProperty("gmtCreate", SchoolAppData.gmt(r.created));
        o.addProperty("gmtModified", SchoolAppData.gmt(r.modified));
        return o;
    }

    /** The feed as the viewer sees it (likes, the first six comments, receivers...). */
    static JsonObject feed(SchoolServer s, SchoolAppData app, SchoolAppData.Feed f, Viewer v) {
        SchoolData data = s.data;
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("msgUuid", f.msgUuid);
        if (f.deleted) {
            o.addProperty("isDeleted", "1");
            return o;
        }
        String groupNo = f.groupNos.isEmpty() ? null : f.groupNos.get(0);
        o.addProperty("isDeleted", "0");
        o.addProperty("type", f.type);
        o.addProperty("groupNo", groupNo);
        o.addProperty("title", f.title);
        o.addProperty("content", f.content);
        o.addProperty("refId", f.refId);
        o.addProperty("fromClientId", f.fromClientId);
        o.addProperty("fromUserId", String.valueOf(f.fromUserId));
        o.addProperty("status", f.status);
        o.addProperty("categoryId", f.categoryId);
        o.addProperty("categoryName", f.categoryName);
        o.addProperty("appraiseItemUniqueId", f.appraiseItemUniqueId);
        o.addProperty("gmtCreate", SchoolAppData.gmt(f.created));
        o.addProperty("gmtModified", SchoolAppData.gmt(f.modified));
        o.addProperty("gmtSetTop", f.setTop == null ? null : SchoolAppData.gmt(f.setTop));
        if (f.msgJson != null) {
            // A null here would fail Gson's JsonObject field.
            o.add("msgJson", f.msgJson);
        }
        SchoolAppData.Group g = groupNo == null ? null : app.group(groupNo);
        if (g != null) {
            o.add("group", group(data, app, g, v, false));
        }
        JsonArray sendGroups = new JsonArray();
        for (String no : f.groupNos) {
            SchoolAppData.Group sg = app.group(no);
            if (sg != null) {
                sendGroups.add(group(data, app, sg, v, false));
            }
        }
        o.add("sendGroups", sendGroups);
        o.add("fromGroupUser", groupUser(data, app, groupNo, f.fromUserType, f.fromUserId));
        SchoolAppData.App a = app.app(f.type);
        if (a != null) {
            JsonObject info = new JsonObject();
            info.addProperty("id", a.id);
            info.addProperty("type", a.type);
            info.addProperty("name", a.name);
            info.addProperty("appCategory", a.category);
            o.add("appInfo", info);
        }
        JsonArray medias = new JsonArray();
        for (SchoolAppData.Media m : f.medias) {
            medias.add(media(f, m));
        }
        o.add("medias", medias);

        JsonArray agrees = new JsonArray();
        int agreeNum = 0;
        String mine = "1";
        for (SchoolAppData.Agree ag : f.agrees) {
            if (ag.deleted) {
                continue;
            }
            agreeNum++;
            if (agrees.size() < 20) {
                agrees.add(agree(data, app, f, ag));
            }
            if (v != null && ag.userId == v.userId && v.userType.equals(ag.userType)) {
                mine = "0";
            }
        }
        o.add("agrees", agrees);
        o.addProperty("agreeNum", agreeNum);
        o.addProperty("agreeIsDeleted", mine);

        List<SchoolAppData.Comment> top = new ArrayList<>();
        int commentNum = 0;
        for (SchoolAppData.Comment c : f.comments) {
            if (!c.deleted) {
                commentNum++;
                if (c.parentUuid == null) {
                    top.add(c);
                }
            }
        }
        Collections.sort(top, NEWEST_COMMENT);
        JsonArray comments = new JsonArray();
        for (int i = 0; i < top.size() && i < 6; i++) {
            comments.add(comment(data, app, f, top.get(i), true));
        }
        o.add("comments", comments);
        o.addProperty("commentNum", commentNum);

        JsonArray receivers = new JsonArray();
        for (SchoolAppData.Receiver r : f.receivers) {
            receivers.add(receiver(data, app, f, r));
        }
        o.add("messageUsers", receivers);
        JsonArray notice = new JsonArray();
        for (String id : f.noticeUserIds) {
            notice.add(id);
        }
        o.add("noticeUserIdList", notice);
        JsonArray times = new JsonArray();
        for (SchoolAppData.Time t : f.times) {
            JsonObject to = new JsonObject();
            to.addProperty("id", t.id);
            to.addProperty("msgTimeUuid", t.uuid);
            to.addProperty("msgUuid", f.msgUuid);
            to.addProperty("type", t.type);
            to.addProperty("messageTime", t.value);
            to.add("teachingTime", t.teachingTime);
            to.addProperty("gmtCreate", SchoolAppData.gmt(f.created));
            times.add(to);
        }
        o.add("times", times);
        JsonArray places = new JsonArray();
        for (JsonObject p : f.places) {
            places.add(p);
        }
        o.add("teacherMienPlaces", places);
        return o;
    }

    static final Comparator<SchoolAppData.Comment> NEWEST_COMMENT = new Comparator<SchoolAppData.Comment>() {
        @Override
        public int compare(SchoolAppData.Comment a, SchoolAppData.Comment b) {
            return a.created == b.created ? 0 : a.created > b.created ? -1 : 1;
        }
    };

    /** MessageResponse for one feed: both "message" and "messages" (each reader takes its own). */
    static JsonObject messageResponse(JsonObject feed) {
        JsonObject body = new JsonObject();
        body.add("message", feed);
        JsonArray list = new JsonArray();
        list.add(feed);
        body.add("messages", list);
        return body;
    }

    private SchoolAppJson() {
    }
}
