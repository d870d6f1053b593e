// Stands in for the school server's feed endpoints: publish, timeline and search, comments, likes, pinning, hiding, deleting, approval and leave decisions.
package com.lorrevia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

/**
 * MessageApi (/message/*), AskForLeaveApi /askForLeave/modifyApprovalStatus and WorkOrderApi
 * /workOrders/modifyMessageUserStatus over SchoolAppData.feeds. A viewer sees the feeds of the
 * groups its identity belongs to, its own and those addressed to it; pages hold 20 feeds. What is
 * published for the classroom screens is written on to ScreenData (toScreens).
 */
final class FeedEndpoints {

    static final int PAGE = 20;

    /** A publish the server refuses (code and message go back to the app). */
    static final class Refused extends RuntimeException {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface FeedHandler {
        MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app);
    }

    /** A route for a logged-in viewer; a Refused becomes the failure it carries. */
    private static void route(final SchoolServer s, String path, final FeedHandler handler) {
        s.route("POST", path, new SchoolServer.Handler() {
            @Override
            public MockResponse handle(SchoolServer.Call call) {
                SchoolAppJson.Viewer v = SchoolAppJson.viewer(s, call);
                if (v == null) {
                    return SchoolAppJson.notLoggedIn();
                }
                try {
                    return handler.handle(call, v, SchoolAppJson.app(s));
                } catch (Refused e) {
                    return SchoolServer.fail(e.code, e.getMessage());
                }
            }
        });
    }

    static void install(final SchoolServer s) {
        // Message2 -> MessageResponse with the new feed.
        route(s, "/message/create", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                SchoolAppData.Feed f = create(s, app, v, call.json());
                app.feeds.add(f);
                toScreens(s, app, f);
                return SchoolServer.ok(SchoolAppJson.messageResponse(SchoolAppJson.feed(s, app, f, v)));
            }
        });

        route(s, "/message/query/list", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                return SchoolServer.ok(page(s, app, v, select(s, app, v, call.json(), false), call.json()));
            }
        });

        // The viewer's own feeds, with the same filters.
        route(s, "/message/query/self", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                return SchoolServer.ok(page(s, app, v, select(s, app, v, call.json(), true), call.json()));
            }
        });

        // MessageUserQuery: feeds of appType addressed to userUniqueId as messageUserType.
        route(s, "/message/query/specify/list", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject q = call.json();
                String appType = SchoolAppJson.string(q, "appType");
                String uniqueId = SchoolAppJson.string(q, "userUniqueId");
                String userType = SchoolAppJson.string(q, "userType");
                String receiverType = SchoolAppJson.string(q, "messageUserType");
                List<SchoolAppData.Feed> list = new ArrayList<>();
                for (SchoolAppData.Feed f : app.feeds) {
                    if (!SchoolAppJson.visible(app, f, v) || appType != null && !appType.equals(f.type)) {
                        continue;
                    }
                    for (SchoolAppData.Receiver r : f.receivers) {
                        if (r.userId != null && (receiverType == null || receiverType.equals(r.type))
                                && (userType == null || userType.equals(r.userType))
                                && (uniqueId == null || uniqueId.equals(SchoolAppJson.uniqueId(s.data, r.userType, r.userId)))) {
                            list.add(f);
                            break;
                        }
                    }
                }
                return SchoolServer.ok(page(s, app, v, list, q));
            }
        });

        // MessageQuery {msgUuid}: one feed (a deleted one comes back flagged, so the app drops it).
        route(s, "/message/query/single", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                SchoolAppData.Feed f = find(app, call.json());
                if (!f.deleted && !SchoolAppJson.visible(app, f, v)) {
                    throw new Refused("2", "You cannot see this message");
                }
                return SchoolServer.ok(SchoolAppJson.messageResponse(SchoolAppJson.feed(s, app, f, v)));
            }
        });

        // Pins the feed, or unpins a pinned one (group admins only).
        route(s, "/message/setTop", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                SchoolAppData.Feed f = live(app, v, call.json());
                if (!SchoolAppJson.isAdmin(app, f, v)) {
                    throw new Refused("2", "Only a group admin may pin messages");
                }
                f.setTop = f.setTop == null ? app.now() : null;
                f.modified = app.now();
                return SchoolServer.ok(SchoolAppJson.messageResponse(SchoolAppJson.feed(s, app, f, v)));
            }
        });

        // Message2 {msgUuid, isDeleted "1"}: hides the feed from the viewer's timeline; the author may also change title and content.
        route(s, "/message/update", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject request = call.json();
                SchoolAppData.Feed f = live(app, v, request);
                if ("1".equals(SchoolAppJson.string(request, "isDeleted"))) {
                    f.hiddenBy.add(v.key());
                    JsonObject hidden = SchoolAppJson.feed(s, app, f, v);
                    hidden.addProperty("isDeleted", "1");
                    return SchoolServer.ok(SchoolAppJson.messageResponse(hidden));
                }
                if (f.fromUserId != v.userId) {
                    throw new Refused("2", "Only the author may change a message");
                }
                if (request.has("title")) {
                    f.title = SchoolAppJson.string(request, "title");
                }
                if (request.has("content")) {
                    f.content = SchoolAppJson.string(request, "content");
                }
                f.modified = app.now();
                return SchoolServer.ok(SchoolAppJson.messageResponse(SchoolAppJson.feed(s, app, f, v)));
            }
        });

        // MessageQuery {msgUuid}: deletes the feed (its author or a group admin).
        route(s, "/message/delete", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                SchoolAppData.Feed f = live(app, v, call.json());
                if (f.fromUserId != v.userId && !SchoolAppJson.isAdmin(app, f, v)) {
                    throw new Refused("2", "Only the author or a group admin may delete a message");
                }
                f.deleted = true;
                f.modified = app.now();
                removeFromScreens(s, app, f);
                return SchoolServer.ok(SchoolAppJson.messageResponse(SchoolAppJson.feed(s, app, f, v)));
            }
        });

        // MessageComment {msgUuid, content, parentUuid, replyUuid, refId}: the feed with the new comment.
        route(s, "/message/comment/create", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject request = call.json();
                SchoolAppData.Feed f = live(app, v, request);
                String content = SchoolAppJson.string(request, "content");
                if (SchoolAppJson.empty(content)) {
                    throw new Refused("2", "The comment is empty");
                }
                SchoolAppData.Comment c = new SchoolAppData.Comment();
                c.parentUuid = SchoolAppJson.string(request, "parentUuid");
                c.replyUuid = SchoolAppJson.string(request, "replyUuid");
                if (c.parentUuid != null && comment(f, c.parentUuid) == null
                        || c.replyUuid != null && comment(f, c.replyUuid) == null) {
                    throw new Refused("2", "That comment no longer exists");
                }
                c.id = app.nextId();
                c.uuid = "c-" + c.id;
                c.content = content;
                c.refId = SchoolAppJson.string(request, "refId");
                c.userId = v.userId;
                c.userType = v.userType;
                c.created = app.now();
                c.modified = c.created;
                f.comments.add(c);
                JsonObject feed = SchoolAppJson.feed(s, app, f, v);
                JsonArray comments = new JsonArray();
                comments.add(SchoolAppJson.comment(s.data, app, f, c, true));
                feed.add("comments", comments);
                return SchoolServer.ok(SchoolAppJson.messageResponse(feed));
            }
        });

        // MessageComment {commentUuid, isDeleted "1"}: deletes a comment and its replies.
        route(s, "/message/comment/modify", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject request = call.json();
                String uuid = SchoolAppJson.string(request, "commentUuid");
                SchoolAppData.Feed f = null;
                SchoolAppData.Comment c = null;
                for (SchoolAppData.Feed feed : app.feeds) {
                    if (!feed.deleted && comment(feed, uuid) != null) {
                        f = feed;
                        c = comment(feed, uuid);
                    }
                }
                if (c == null || c.deleted) {
                    throw new Refused("2", "That comment no longer exists");
                }
                if (c.userId != v.userId && f.fromUserId != v.userId && !SchoolAppJson.isAdmin(app, f, v)) {
                    throw new Refused("2", "Only its author may delete a comment");
                }
                if ("1".equals(SchoolAppJson.string(request, "isDeleted"))) {
                    c.deleted = true;
                    for (SchoolAppData.Comment r : f.comments) {
                        if (c.uuid.equals(r.parentUuid)) {
                            r.deleted = true;
                        }
                    }
                } else if (request.has("content")) {
                    c.content = SchoolAppJson.string(request, "content");
                }
                c.modified = app.now();
                JsonObject feed = SchoolAppJson.feed(s, app, f, v);
                JsonArray comments = new JsonArray();
                comments.add(SchoolAppJson.comment(s.data, app, f, c, false));
                feed.add("comments", comments);
                return SchoolServer.ok(SchoolAppJson.messageResponse(feed));
            }
        });

        // CommentQuery {msgUuid, timestamp} -> Message2 {comments}: newest first, older than timestamp.
        route(s, "/message/comment/list", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject q = call.json();
                SchoolAppData.Feed f = live(app, v, q);
                Long before = SchoolAppJson.toLong(SchoolAppJson.string(q, "timestamp"));
                List<SchoolAppData.Comment> top = new ArrayList<>();
                for (SchoolAppData.Comment c : f.comments) {
                    if (!c.deleted && c.parentUuid == null && (before == null || c.created < before)) {
                        top.add(c);
                    }
                }
                Collections.sort(top, SchoolAppJson.NEWEST_COMMENT);
                JsonArray comments = new JsonArray();
                for (int i = 0; i < top.size() && i < PAGE; i++) {
                    comments.add(SchoolAppJson.comment(s.data, app, f, top.get(i), true));
                }
                JsonObject body = new JsonObject();
                body.addProperty("msgUuid", f.msgUuid);
                body.add("comments", comments);
                return SchoolServer.ok(body);
            }
        });

        // AgreeQuery {msgUuid, timestamp} -> Message2 {agrees}: oldest first, newer than timestamp.
        route(s, "/message/agree/list", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject q = call.json();
                SchoolAppData.Feed f = live(app, v, q);
                Long after = SchoolAppJson.toLong(SchoolAppJson.string(q, "timestamp"));
                List<SchoolAppData.Agree> list = new ArrayList<>();
                for (SchoolAppData.Agree a : f.agrees) {
                    if (!a.deleted && (after == null || a.created > after)) {
                        list.add(a);
                    }
                }
                Collections.sort(list, new Comparator<SchoolAppData.Agree>() {
                    @Override
                    public int compare(SchoolAppData.Agree a, SchoolAppData.Agree b) {
                        return a.created == b.created ? 0 : a.created < b.created ? -1 : 1;
                    }
                });
                JsonArray agrees = new JsonArray();
                for (int i = 0; i < list.size() && i < PAGE; i++) {
                    agrees.add(SchoolAppJson.agree(s.data, app, f, list.get(i)));
                }
                JsonObject body = new JsonObject();
                body.addProperty("msgUuid", f.msgUuid);
                body.add("agrees", agrees);
                return SchoolServer.ok(body);
            }
        });

        // AgreeModifyRequest {msgUuid, isDeleted}: "0" likes the feed, "1" takes the like back.
        route(s, "/message/agree/modify", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                JsonObject request = call.json();
                SchoolAppData.Feed f = live(app, v, request);
                boolean like = !"1".equals(SchoolAppJson.string(request, "isDeleted"));
                SchoolAppData.Agree mine = null;
                for (SchoolAppData.Agree a : f.agrees) {
                    if (a.userId == v.userId && v.userType.equals(a.userType)) {
                        mine = a;
                    }
                }
                if (mine == null && like) {
                    mine = new SchoolAppData.Agree();
                    mine.id = app.nextId();
                    mine.uuid = "a-" + mine.id;
                    mine.userId = v.userId;
                    mine.userType = v.userType;
                    mine.created = app.now();
                    f.agrees.add(mine);
                }
                JsonObject feed;
                if (mine == null) {
                    feed = SchoolAppJson.feed(s, app, f, v);
                } else {
                    if (like && mine.deleted) {
                        mine.created = app.now();
                    }
                    mine.deleted = !like;
                    mine.modified = app.now();
                    feed = SchoolAppJson.feed(s, app, f, v);
                    if (mine.deleted) {
                        feed.getAsJsonArray("agrees").add(SchoolAppJson.agree(s.data, app, f, mine));
                    }
                }
                return SchoolServer.ok(SchoolAppJson.messageResponse(feed));
            }
        });

        // MessageStatus {msgUserUuid, status}: a leave decision ("1" agreed, "2" refused).
        route(s, "/askForLeave/modifyApprovalStatus", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                return decide(s, app, v, call.json());
            }
        });

        // MessageStatus {msgUserUuid, status}: an approval ("1" agreed, "2" refused) or a work
        // order step (executor "1" working, "2" done; checker "3" passed, "4" failed).
        route(s, "/workOrders/modifyMessageUserStatus", new FeedHandler() {
            @Override
            public MockResponse handle(SchoolServer.Call call, SchoolAppJson.Viewer v, SchoolAppData app) {
                return decide(s, app, v, call.json());
            }
        });
    }

    private static SchoolAppData.Comment comment(SchoolAppData.Feed f, String uuid) {
        for (SchoolAppData.Comment c : f.comments) {
            if (c.uuid.equals(uuid)) {
                return c;
            }
        }
        return null;
    }

    private static SchoolAppData.Feed find(SchoolAppData app, JsonObject request) {
        SchoolAppData.Feed f = app.feed(String.valueOf(SchoolAppJson.string(request, "msgUuid")));
        if (f == null) {
            throw new Refused("2", "No such message");
        }
        return f;
    }

    /** The feed named by msgUuid, not deleted and visible to the viewer. */
    private static SchoolAppData.Feed live(SchoolAppData app, SchoolAppJson.Viewer v, JsonObject request) {
        SchoolAppData.Feed f = find(app, request);
        if (f.deleted) {
            throw new Refused("2", "This message has been deleted");
        }
        if (!SchoolAppJson.visible(app, f, v)) {
            throw new Refused("2", "You cannot see this message");
        }
        return f;
    }

    /** The visible feeds a MessageQuery asks for (self: only the viewer's own), in timeline order. */
    static List<SchoolAppData.Feed> select(SchoolServer s, SchoolAppData app, SchoolAppJson.Viewer v, JsonObject q,
                                           boolean self) {
        String msgUuid = SchoolAppJson.string(q, "msgUuid");
        String groupNo = SchoolAppJson.string(q, "groupNo");
        String type = SchoolAppJson.string(q, "type");
        String fromUserId = SchoolAppJson.string(q, "fromUserId");
        String fromUserType = SchoolAppJson.string(q, "fromUserType");
        String relationId = SchoolAppJson.string(q, "relationId");
        List<String> groupNos = strings(SchoolAppJson.array(q, "groupNos"));
        List<String> types = strings(SchoolAppJson.array(q, "types"));
        List<SchoolAppData.Feed> list = new ArrayList<>();
        for (SchoolAppData.Feed f : app.feeds) {
            if (!SchoolAppJson.visible(app, f, v)
                    || msgUuid != null && !msgUuid.equals(f.msgUuid)
                    || groupNo != null && !f.groupNos.contains(groupNo)
                    || !groupNos.isEmpty() && Collections.disjoint(groupNos, f.groupNos)
                    || type != null && !type.equals(f.type)
                    || !types.isEmpty() && !types.contains(f.type)
                    || relationId != null && !relates(s.data, f, relationId)) {
                continue;
            }
            if (self ? f.fromUserId != v.userId
                    : fromUserId != null && (!fromUserId.equals(String.valueOf(f.fromUserId))
                    || fromUserType != null && !fromUserType.equals(f.fromUserType))) {
                continue;
            }
            list.add(f);
        }
        return list;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) {
            if (!e.isJsonNull()) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    /** Whether the feed is about the person: a receiver, a tagged pupil or the pupil of a leave. */
    private static boolean relates(SchoolData data, SchoolAppData.Feed f, String relationId) {
        for (SchoolAppData.Receiver r : f.receivers) {
            if (r.userId != null && (relationId.equals(String.valueOf(r.userId))
                    || relationId.equals(SchoolAppJson.uniqueId(data, r.userType, r.userId)))) {
                return true;
            }
        }
        if (f.noticeUserIds.contains(relationId)) {
            return true;
        }
        Long id = SchoolAppJson.toLong(relationId);
        if (id == null && relationId.startsWith("p")) {
            id = SchoolAppJson.toLong(relationId.substring(1));
        }
        return id != null && (f.noticeUserIds.contains(String.valueOf(id))
                || String.valueOf(id).equals(SchoolAppJson.string(f.msgJson, "askForLeaveGroupUserId")));
    }

    /**
     * MessageResponse {messages}: one page in timeline order; with paginationTime (and gmtSetTop)
     * of the last feed shown, the page after it.
     */
    static JsonObject page(SchoolServer s, SchoolAppData app, SchoolAppJson.Viewer v, List<SchoolAppData.Feed> feeds,
                           JsonObject q) {
        Collections.sort(feeds, SchoolAppJson.TIMELINE);
        Long time = SchoolAppJson.toLong(SchoolAppJson.string(q, "paginationTime"));
        SchoolAppData.Feed cursor = null;
        if (time != null) {
            cursor = new SchoolAppData.Feed();
            cursor.created = time;
            cursor.setTop = SchoolAppData.parseGmt(SchoolAppJson.string(q, "gmtSetTop"));
        }
        JsonArray messages = new JsonArray();
        for (SchoolAppData.Feed f : feeds) {
            if (messages.size() < PAGE && (cursor == null || SchoolAppJson.TIMELINE.compare(f, cursor) > 0)) {
                messages.add(SchoolAppJson.feed(s, app, f, v));
            }
        }
        JsonObject body = new JsonObject();
        body.add("messages", messages);
        return body;
    }

    /** Builds a feed from a Message2 request (not yet stored); refuses what cannot be published. */
    static SchoolAppData.Feed create(SchoolServer s, SchoolAppData app, SchoolAppJson.Viewer v, JsonObject request) {
        SchoolData data = s.data;
        SchoolAppData.Feed f = new SchoolAppData.Feed();
        f.type = SchoolAppJson.string(request, "type");
        if (f.type == null) {
            throw new Refused("2", "The message has no type");
        }
        f.title = SchoolAppJson.string(request, "title");
        f.content = SchoolAppJson.string(request, "content");
        f.refId = SchoolAppJson.string(request, "refId");
        f.categoryId = SchoolAppJson.string(request, "categoryId");
        f.appraiseItemUniqueId = SchoolAppJson.string(request, "appraiseItemUniqueId");
        f.fromClientId = SchoolAppJson.string(request, "fromClientId");
        f.msgJson = SchoolAppJson.object(request, "msgJson");
        f.fromUserId = v.userId;
        f.fromUserType = v.userType;

        Set<String> groupNos = new LinkedHashSet<>();
        for (JsonElement e : SchoolAppJson.array(request, "sendGroups")) {
            String no = e.isJsonObject() ? SchoolAppJson.string(e.getAsJsonObject(), "groupNo") : null;
            if (no != null) {
                groupNos.add(no);
            }
        }
        if (SchoolAppJson.string(request, "groupNo") != null) {
            groupNos.add(SchoolAppJson.string(request, "groupNo"));
        }
        for (String no : groupNos) {
            SchoolAppData.Group g = app.group(no);
            if (g == null) {
                throw new Refused("2", "No such group: " + no);
            }
            if (app.member(g, v.userType, v.userId) == null) {
                throw new Refused("2", "You are not a member of " + g.name);
            }
        }
        if (groupNos.isEmpty()) {
            List<SchoolAppData.Group> mine = app.groupsOf(v.userType, v.userId);
            SchoolAppData.Group school = app.schoolGroup();
            if (school != null && mine.contains(school)) {
                groupNos.add(school.groupNo);
            } else if (!mine.isEmpty()) {
                groupNos.add(mine.get(0).groupNo);
            }
        }
        f.groupNos.addAll(groupNos);

        long now = app.now();
        for (JsonElement e : SchoolAppJson.array(request, "medias")) {
            JsonObject m = e.getAsJsonObject();
            SchoolAppData.Media media = new SchoolAppData.Media();
            media.id = app.nextId();
            media.uuid = "md-" + media.id;
            media.fileId = SchoolAppJson.string(m, "fileId");
            media.url = SchoolAppJson.string(m, "url");
            media.name = SchoolAppJson.string(m, "name");
            media.type = SchoolAppJson.string(m, "type");
            media.mediaJson = SchoolAppJson.string(m, "mediaJson");
            media.fileSize = SchoolAppJson.string(m, "fileSize");
            media.created = now;
            if (media.fileId == null && media.url == null) {
                throw new Refused("2", "A picture or video was not uploaded");
            }
            f.medias.add(media);
        }
        for (JsonElement e : SchoolAppJson.array(request, "times")) {
            JsonObject t = e.getAsJsonObject();
            SchoolAppData.Time time = new SchoolAppData.Time();
            time.id = app.nextId();
            time.uuid = "t-" + time.id;
            time.type = SchoolAppJson.string(t, "type");
            time.value = SchoolAppJson.string(t, "messageTime");
            time.teachingTime = SchoolAppJson.object(t, "teachingTime");
            f.times.add(time);
        }
        for (JsonElement e : SchoolAppJson.array(request, "noticeUserIdList")) {
            if (!e.isJsonNull()) {
                f.noticeUserIds.add(e.getAsString());
            }
        }
        for (JsonElement e : SchoolAppJson.array(request, "teacherMienPlaces")) {
            if (e.isJsonObject()) {
                f.places.add(e.getAsJsonObject());
            }
        }
        boolean decided = "1009".equals(f.type) || "1015".equals(f.type) || "1016".equals(f.type);
        for (JsonElement e : SchoolAppJson.array(request, "messageUsers")) {
            JsonObject u = e.getAsJsonObject();
            SchoolAppData.Receiver r = new SchoolAppData.Receiver();
            r.id = app.nextId();
            r.uuid = "mu-" + r.id;
            r.type = SchoolAppJson.string(u, "type");
            r.extension = SchoolAppJson.string(u, "extension");
            r.groupNo = SchoolAppJson.string(u, "groupNo");
            r.created = now;
            r.modified = now;
            Object[] who = SchoolAppJson.identity(data, SchoolAppJson.string(u, "userType"),
                    SchoolAppJson.string(u, "userId"), SchoolAppJson.string(u, "userUniqueId"));
            if (who != null) {
                r.userType = (String) who[0];
                r.userId = (Long) who[1];
                if ("1009".equals(f.type) && r.type == null) {
                    r.type = "auditing";
                }
                r.status = decided ? "0" : null;
            } else if (r.groupNo == null || app.group(r.groupNo) == null) {
                throw new Refused("2", "No such person or group to send to");
            }
            f.receivers.add(r);
        }
        if (decided) {
            if (f.receivers.isEmpty()) {
                throw new Refused("2", "Please choose who decides");
            }
            f.status = "0";
        }
        if (SchoolAppJson.empty(f.title) && SchoolAppJson.empty(f.content) && f.medias.isEmpty()
                && (f.msgJson == null || f.msgJson.size() == 0) && f.receivers.isEmpty() && f.noticeUserIds.isEmpty()) {
            throw new Refused("2", "There is nothing to publish");
        }
        f.categoryName = categoryName(app, f);
        f.id = app.nextId();
        f.msgUuid = "m-" + f.id;
        f.created = now;
        f.modified = now;
        return f;
    }

    private static String categoryName(SchoolAppData app, SchoolAppData.Feed f) {
        if ("1004".equals(f.type) && f.categoryId != null) {
            String[] names = {"Picture", "Text", "Marquee", "Video"};
            int i = "1-1".equals(f.categoryId) ? 0 : "1-2".equals(f.categoryId) ? 1 : "1-3".equals(f.categoryId) ? 2
                    : "1-4".equals(f.categoryId) ? 3 : -1;
            return i < 0 ? null : names[i];
        }
        String id = f.categoryId != null ? f.categoryId : SchoolAppJson.string(f.msgJson, "approvalCategoryUniqueId");
        List<SchoolAppData.Option> metas = app.metaCategories.get(f.type);
        SchoolAppData.Option o = id == null || metas == null ? null : app.option(metas, id);
        if (o == null && id != null) {
            o = app.option(app.subjects, id);
        }
        return o == null ? SchoolAppJson.string(f.msgJson, "subject") : o.name;
    }

    /** Sets a receiver's decision and the feed's state from it; MessageResponse with the feed. */
    private static MockResponse decide(SchoolServer s, SchoolAppData app, SchoolAppJson.Viewer v, JsonObject request) {
        String uuid = SchoolAppJson.string(request, "msgUserUuid");
        String status = SchoolAppJson.string(request, "status");
        for (SchoolAppData.Feed f : app.feeds) {
            for (SchoolAppData.Receiver r : f.receivers) {
                if (!r.uuid.equals(uuid)) {
                    continue;
                }
                if (f.deleted) {
                    throw new Refused("2", "This message has been deleted");
                }
                if (r.userId == null || r.userId != v.userId) {
                    throw new Refused("2", "This decision is not yours");
                }
                if (status == null || !status.matches("[1-4]")) {
                    throw new Refused("2", "Unknown decision");
                }
                r.status = status;
                r.modified = app.now();
                f.modified = r.modified;
                if ("1015".equals(f.type)) {
                    f.status = "3".equals(status) ? "1" : "0";
                } else {
                    boolean all = true;
                    String state = "1";
                    for (SchoolAppData.Receiver other : f.receivers) {
                        if (other.userId != null && other.status != null) {
                            all &= !"0".equals(other.status);
                            if ("2".equals(other.status)) {
                                state = "2";
                            }
                        }
                    }
                    f.status = "2".equals(state) ? "2" : all ? "1" : "0";
                }
                return SchoolServer.ok(SchoolAppJson.messageResponse(SchoolAppJson.feed(s, app, f, v)));
            }
        }
        throw new Refused("2", "No such decision to make");
    }

    // ---- what the classroom screens show ----

    private static String screenTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * Screen publishing (1004) becomes a school (2002) or class (2003) activity or, for "1-3", the
     * marquee (20021); a notice (1003) a screen notice (2004); a recognition (1011) a
     * commendation (2013); teacher (1013) and student (1014) profiles the demeanour cards; a
     * student evaluation (1001) the pupils' medals.
     */
    static void toScreens(SchoolServer s, SchoolAppData app, SchoolAppData.Feed f) {
        ScreenData screen = ScreenData.of(s.data);
        List<String> keys = new ArrayList<>();
        String type = f.type;
        if ("1004".equals(f.type)) {
            type = f.categoryId;
            if ("1-3".equals(f.categoryId)) {
                keys.add("20021");
            } else {
                for (String no : f.groupNos) {
                    SchoolAppData.Group g = app.group(no);
                    String key = g != null && SchoolAppData.SCHOOL.equals(g.type) ? "2002" : "2003";
                    if (!keys.contains(key)) {
                        keys.add(key);
                    }
                }
            }
        } else if ("1003".equals(f.type)) {
            keys.add("2004");
            type = "1-2";
        } else if ("1011".equals(f.type)) {
            keys.add("2013");
        } else if ("1013".equals(f.type) || "1014".equals(f.type)) {
            demeanourCards(s, app);
        } else if ("1001".equals(f.type)) {
            medals(s, app, f);
        }
        if (keys.isEmpty()) {
            return;
        }
        JsonObject json = SchoolAppJson.feed(s, app, f, null);
        SchoolAppData.ScreenMessage m = new SchoolAppData.ScreenMessage();
        m.msgUuid = f.msgUuid;
        m.type = type;
        m.title = f.title;
        m.content = f.content;
        m.gmtCreate = screenTime(f.created);
        if (!f.medias.isEmpty()) {
            SchoolAppData.Media first = f.medias.get(0);
            m.media = new ScreenData.Media();
            m.media.fileId = first.fileId;
            m.media.type = first.type;
            m.media.name = first.name;
        }
        m.categoryId = f.categoryId;
        m.msgJson = f.msgJson;
        m.messageUsers = json.get("messageUsers");
        m.medias = json.get("medias");
        m.fromGroupUser = json.get("fromGroupUser");
        m.group = json.get("group");
        for (String key : keys) {
            List<ScreenData.Message> list = screen.messages.get(key);
            if (list == null) {
                list = new ArrayList<>();
                screen.messages.put(key, list);
            }
            list.add(0, m);
        }
    }

    static void removeFromScreens(SchoolServer s, SchoolAppData app, SchoolAppData.Feed f) {
        ScreenData screen = ScreenData.of(s.data);
        for (List<ScreenData.Message> list : screen.messages.values()) {
            for (Iterator<ScreenData.Message> it = list.iterator(); it.hasNext(); ) {
                if (f.msgUuid.equals(it.next().msgUuid)) {
                    it.remove();
                }
            }
        }
        List<ScreenData.Medals> medals = app.medalsByFeed.remove(f.msgUuid);
        if (medals != null) {
            screen.medals.removeAll(medals);
        }
        if ("1013".equals(f.type) || "1014".equals(f.type)) {
            demeanourCards(s, app);
        }
    }

    /** The demeanour cards (2014/2018 teachers, 2015 pupils): each person with their latest profile. */
    private static void demeanourCards(SchoolServer s, SchoolAppData app) {
        ScreenData screen = ScreenData.of(s.data);
        List<ScreenData.Card> teachers = new ArrayList<>();
        for (SchoolData.Teacher t : s.data.teachers) {
            teachers.add(card(s, app, "1013", SchoolAppData.TEACHER, t.userId, t.name, "Teacher"));
        }
        List<ScreenData.Card> pupils = new ArrayList<>();
        for (SchoolData.Pupil p : s.data.pupils) {
            pupils.add(card(s, app, "1014", SchoolAppData.PUPIL, p.id, p.name, "Pupil"));
        }
        screen.cards.put("2014", teachers);
        screen.cards.put("2018", teachers);
        screen.cards.put("2015", pupils);
    }

    private static ScreenData.Card card(SchoolServer s, SchoolAppData app, String type, String userType, long userId,
                                        String name, String fallback) {
        ScreenData.Card card = new ScreenData.Card();
        card.name = name;
        card.content = fallback;
        SchoolAppData.Feed latest = null;
        for (SchoolAppData.Feed f : app.feeds) {
            if (f.deleted || !type.equals(f.type)) {
                continue;
            }
            boolean about = f.receivers.isEmpty() && f.fromUserId == userId && userType.equals(f.fromUserType);
            for (SchoolAppData.Receiver r : f.receivers) {
                about |= r.userId != null && r.userId == userId && userType.equals(r.userType);
            }
            if (about && (latest == null || f.created > latest.created)) {
                latest = f;
            }
        }
        if (latest != null) {
            card.content = latest.content;
            for (SchoolAppData.Media m : latest.medias) {
                if (card.link == null && m.fileId != null) {
                    card.link = s.url() + "/" + m.fileId;
                }
            }
        }
        String avatar = app.avatars.get(userId);
        if (card.link == null && avatar != null) {
            card.link = avatar.startsWith("http") ? avatar : s.url() + "/" + avatar;
        }
        return card;
    }

    /** Each tagged pupil gets the feed's medals in the screen's current cycle (a negative score counts against). */
    private static void medals(SchoolServer s, SchoolAppData app, SchoolAppData.Feed f) {
        ScreenData screen = ScreenData.of(s.data);
        String cycle = screen.evaluationCycles.isEmpty() ? "1" : screen.evaluationCycles.get(0).cycleType;
        Set<Long> pupils = new LinkedHashSet<>();
        for (String id : f.noticeUserIds) {
            Long pupil = SchoolAppJson.toLong(id);
            if (pupil != null && SchoolAppJson.pupil(s.data, pupil) != null) {
                pupils.add(pupil);
            }
        }
        for (SchoolAppData.Receiver r : f.receivers) {
            if (r.userId != null && SchoolAppData.PUPIL.equals(r.userType)) {
                pupils.add(r.userId);
            }
        }
        List<ScreenData.Medals> added = new ArrayList<>();
        for (JsonElement e : SchoolAppJson.array(f.msgJson, "medals")) {
            JsonObject medal = e.getAsJsonObject();
            Object[] found = app.medal(SchoolAppJson.string(medal, "uniqueId"));
            if (found == null) {
                continue;
            }
            SchoolAppData.Category category = (SchoolAppData.Category) found[0];
            String value = SchoolAppJson.string(SchoolAppJson.object(medal, "score"), "value");
            int score = Math.round(SchoolAppData.number(value != null ? value : ((SchoolAppData.Option) found[1]).extra));
            for (Long pupil : pupils) {
                ScreenData.Medals m = new ScreenData.Medals();
                m.pupilId = pupil;
                m.cycleType = cycle;
                m.categoryUniqueId = category.uniqueId;
                m.medals = Math.max(score, 0);
                m.minusScore = Math.max(-score, 0);
                screen.medals.add(m);
                added.add(m);
            }
        }
        app.medalsByFeed.put(f.msgUuid, added);
    }

    private FeedEndpoints() {
    }
}
