// Stands in for the school server's school-app data (accounts, groups, apps, feeds, evaluations, attendance, files), kept beside SchoolData.
package com.lorrevia.stub;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The school-app side of a {@link SchoolData}: {@code SchoolAppData.of(data)} gives the one
 * instance of a SchoolData, seeded from it on first use (so seed SchoolData first). The endpoint
 * files (UserEndpoints, FeedEndpoints, GroupEndpoints, EvaluationEndpoints) read and write it; what
 * the classroom screen shows is written on to ScreenData.of(data). Change it in synchronized (data)
 * while the server runs.
 */
public class SchoolAppData {

    private static final Map<SchoolData, SchoolAppData> ALL = new WeakHashMap<>();

    public static synchronized SchoolAppData of(SchoolData data) {
        SchoolAppData app = ALL.get(data);
        if (app == null) {
            app = new SchoolAppData();
            ALL.put(data, app);
            app.seedDefault(data);
        }
        return app;
    }

    /** User types (identities) as the app reads them. */
    public static final String TEACHER = "2";
    public static final String PARENT = "3";
    public static final String PUPIL = "4";

    /** Group types: school, class, plain group. */
    public static final String SCHOOL = "3";
    public static final String CLASS = "2";
    public static final String GROUP = "1";

    /** Roles in a group: "1" manages it (admin), "4" is a plain member. */
    public static final String ADMIN = "1";
    public static final String MEMBER = "4";

    /** What the school app keeps about a teacher's account beyond SchoolData.Teacher. */
    public static class Account {
        public boolean forbidden;
        /** "1" active, "2" must still be activated (first login). */
        public String status = "1";
        /** The identities the account may use; the first is the one a login starts with. */
        public final List<String> userTypes = new ArrayList<>();
        /** The pupil whose parent the PARENT identity is. */
        public Long childId;
        public String sex = "1";
    }

    /** One user identity in a group. */
    public static class Member {
        public long id;
        public String userType;
        public long userId;
        public String role;
    }

    public static class Group {
        public long id;
        public String groupNo;
        public String name;
        public String type;
        public String logo;
        public String motto;
        public String description;
        public String parentNo;
        public String campusId;
        public String gradeType;
        public String joinYear;
        /** SchoolData class id of a class group. */
        public String classId;
        public final List<Member> members = new ArrayList<>();
        /** App type -> action: 2 its members may publish it, 1 they only see it. */
        public final Map<String, Integer> apps = new LinkedHashMap<>();
    }

    /** An app of the "+" panel and of the feed types. */
    public static class App {
        public long id;
        public String type;
        public String name;
        public String category;
    }

    /** A plain named option (subject, campus, grade type, title, level, category, remind time, time). */
    public static class Option {
        public long id;
        public String uniqueId;
        public String name;
        public String type;
        public String extra;

        Option(long id, String uniqueId, String name, String type, String extra) {
            this.id = id;
            this.uniqueId = uniqueId;
            this.name = name;
            this.type = type;
            this.extra = extra;
        }
    }

    public static class Media {
        public long id;
        public String uuid;
        public String type;
        public String fileId;
        public String url;
        public String name;
        public String mediaJson;
        public String fileSize;
        public long created;
    }

    /** A like of a feed. */
    public static class Agree {
        public long id;
        public String uuid;
        public long userId;
        public String userType;
        public long created;
        public long modified;
        public boolean deleted;
    }

    public static class Comment {
        public long id;
        public String uuid;
        public String parentUuid;
        public String replyUuid;
        public String refId;
        public String content;
        public long userId;
        public String userType;
        public long created;
        public long modified;
        public boolean deleted;
    }

    /** A person or group a feed is addressed to (approver, commended pupil, class...). */
    public static class Receiver {
        public long id;
        public String uuid;
        public String type;
        public String extension;
        public Long userId;
        public String userType;
        public String groupNo;
        public String status;
        public long created;
        public long modified;
    }

    public static class Time {
        public long id;
        public String uuid;
        public String type;
        public String value;
        public JsonObject teachingTime;
    }

    /** A message of the feed timeline (also a class evaluation remark, kept in remarks). */
    public static class Feed {
        public long id;
        public String msgUuid;
        public String type;
        public String title;
        public String content;
        public String refId;
        public String categoryId;
        public String categoryName;
        public String appraiseItemUniqueId;
        public String fromClientId;
        public JsonObject msgJson;
        public String status;
        public long fromUserId;
        public String fromUserType;
        public long created;
        public long modified;
        public Long setTop;
        public boolean deleted;
        /** The groups it was sent to; the first is its group. */
        public final List<String> groupNos = new ArrayList<>();
        public final List<String> noticeUserIds = new ArrayList<>();
        public final List<Media> medias = new ArrayList<>();
        public final List<Agree> agrees = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
        public final List<Receiver> receivers = new ArrayList<>();
        public final List<Time> times = new ArrayList<>();
        public final List<JsonObject> places = new ArrayList<>();
        /** "userType:userId" of the users who hid it from their timeline. */
        public final Set<String> hiddenBy = new HashSet<>();
    }

    /** A class evaluation item; leaves (no children) are scored from 0 to max. */
    public static class Item {
        public String uniqueId;
        public String name;
        public String parentUniqueId;
        public int max;
        public final List<Item> children = new ArrayList<>();
    }

    /** A class's score on one evaluation item on one day. */
    public static class Score {
        public long id;
        public String uuid;
        public String groupNo;
        public String itemUuid;
        public String date;
        public String score;
        public String starNum;
        public String excellentType;
        public String categoryCode;
        public long userId;
    }

    /** A student evaluation category with its medals (Option: uniqueId, name, type = "praise"/"improvement", extra = score). */
    public static class Category {
        public long id;
        public String uniqueId;
        public String code;
        public String name;
        public boolean praise;
        public final List<Option> medals = new ArrayList<>();
    }

    /** A pupil's state in one roll call (day + attendance time). */
    public static class Attendance {
        public String uuid;
        public String date;
        public String timeUniqueId;
        public long pupilId;
        public String typeUniqueId;
    }

    /** A classroom-screen message (ScreenData.messages) that also carries the feed's own fields. */
    public static class ScreenMessage extends ScreenData.Message {
        public String categoryId;
        public JsonObject msgJson;
        public Object messageUsers;
        public Object medias;
        public Object fromGroupUser;
        public Object group;
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Avatar file ids by user id (teachers and pupils). */
    public final Map<Long, String> avatars = new LinkedHashMap<>();
    public final List<Group> groups = new ArrayList<>();
    public final List<App> apps = new ArrayList<>();
    public final List<Feed> feeds = new ArrayList<>();
    public final List<Feed> remarks = new ArrayList<>();
    public String categoryCode = "3003";
    public int itemLevel = 2;
    public final List<Item> items = new ArrayList<>();
    public final List<Score> scores = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<Option> subjects = new ArrayList<>();
    public final List<Option> campuses = new ArrayList<>();
    public final List<Option> gradeTypes = new ArrayList<>();
    public final List<Option> positionalTitles = new ArrayList<>();
    /** Attendance types ("10001" present is the default one). */
    public final List<Option> attendanceTypes = new ArrayList<>();
    /** Roll-call times (extra: the teaching periods they cover, "start-end"). */
    public final List<Option> attendanceTimes = new ArrayList<>();
    public final List<Attendance> attendance = new ArrayList<>();
    /** Certificate templates (extra: font colour, type: the image file id) and levels. */
    public final List<Option> commendTemplates = new ArrayList<>();
    public final List<Option> commendLevels = new ArrayList<>();
    /** Metadata categories by app type (1015 work orders, 1016 approvals). */
    public final Map<String, List<Option>> metaCategories = new LinkedHashMap<>();
    public final List<Option> remindTimes = new ArrayList<>();
    /** Files by file id (also the path they are served at: "/" + id). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** File ids already routed on the server. */
    public final Set<String> routed = new HashSet<>();
    /** SMS codes by mobile. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** The screen's medals (ScreenData.medals) each published student evaluation added, by feed. */
    public final Map<String, List<ScreenData.Medals>> medalsByFeed = new LinkedHashMap<>();

    private long lastId = 100;
    private long lastTime;

    public long nextId() {
        return ++lastId;
    }

    public String uuid(String prefix) {
        return prefix + "-" + nextId();
    }

    /** Now, but never twice the same millisecond (the app pages by these times). */
    public long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** The app's time format (DateFormatter.parseGmt). */
    public static String gmt(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z").format(new Date(time));
    }

    /** The time of a gmt(...) string, or null. */
    public static Long parseGmt(String text) {
        try {
            return text == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z").parse(text).getTime();
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    public static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    // ---- lookups ----

    public Account account(SchoolData.Teacher teacher) {
        Account a = accounts.get(teacher.account);
        if (a == null) {
            a = new Account();
            a.userTypes.add(TEACHER);
            accounts.put(teacher.account, a);
        }
        return a;
    }

    public Group group(String groupNo) {
        for (Group g : groups) {
            if (g.groupNo.equals(groupNo)) {
                return g;
            }
        }
        return null;
    }

    public Group schoolGroup() {
        for (Group g : groups) {
            if (SCHOOL.equals(g.type)) {
                return g;
            }
        }
        return null;
    }

    public Member member(Group g, String userType, long userId) {
        for (Member m : g.members) {
            if (m.userId == userId && (userType == null || userType.equals(m.userType))) {
                return m;
            }
        }
        return null;
    }

    /** The groups the identity belongs to, in group order. */
    public List<Group> groupsOf(String userType, long userId) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups) {
            if (member(g, userType, userId) != null) {
                list.add(g);
            }
        }
        return list;
    }

    public App app(String type) {
        for (App a : apps) {
            if (a.type.equals(type)) {
                return a;
            }
        }
        return null;
    }

    public Feed feed(String msgUuid) {
        for (Feed f : feeds) {
            if (f.msgUuid.equals(msgUuid)) {
                return f;
            }
        }
        return null;
    }

    public Item item(String uniqueId) {
        for (Item i : items) {
            if (i.uniqueId.equals(uniqueId)) {
                return i;
            }
            for (Item c : i.children) {
                if (c.uniqueId.equals(uniqueId)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The scored items (leaves). */
    public List<Item> leaves() {
        List<Item> list = new ArrayList<>();
        for (Item i : items) {
            if (i.children.isEmpty()) {
                list.add(i);
            } else {
                list.addAll(i.children);
            }
        }
        return list;
    }

    public Score score(String groupNo, String itemUuid, String date) {
        for (Score s : scores) {
            if (s.groupNo.equals(groupNo) && s.itemUuid.equals(itemUuid) && s.date.equals(date)) {
                return s;
            }
        }
        return null;
    }

    /** The class's total of the day (scores are numbers). */
    public float total(String groupNo, String date) {
        float total = 0;
        for (Score s : scores) {
            if (s.groupNo.equals(groupNo) && s.date.equals(date)) {
                total += number(s.score);
            }
        }
        return total;
    }

    public static float number(String value) {
        try {
            return value == null ? 0 : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** The medal and its category, or null. */
    public Object[] medal(String medalUniqueId) {
        for (Category c : categories) {
            for (Option m : c.medals) {
                if (m.uniqueId.equals(medalUniqueId)) {
                    return new Object[]{c, m};
                }
            }
        }
        return null;
    }

    public Option option(List<Option> options, String uniqueId) {
        for (Option o : options) {
            if (o.uniqueId.equals(uniqueId)) {
                return o;
            }
        }
        return null;
    }

    // ---- writes ----

    public Member addMember(Group g, String userType, long userId, String role) {
        Member m = new Member();
        m.id = nextId();
        m.userType = userType;
        m.userId = userId;
        m.role = role;
        g.members.add(m);
        return m;
    }

    public Group addGroup(String groupNo, String name, String type, String parentNo) {
        Group g = new Group();
        g.id = nextId();
        g.groupNo = groupNo;
        g.name = name;
        g.type = type;
        g.parentNo = parentNo;
        groups.add(g);
        return g;
    }

    /** Stores a file and gives its id (kept as the name's extension says). */
    public String addFile(String name, byte[] bytes) {
        String ext = "";
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0 && name.length() - dot <= 6) {
            ext = name.substring(dot).toLowerCase().replaceAll("[^a-z0-9.]", "");
        }
        String id = "f" + nextId() + ext;
        files.put(id, bytes);
        return id;
    }

    /** Width and height of a PNG or JPEG, or null. */
    public static int[] imageSize(byte[] b) {
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            ByteBuffer buf = ByteBuffer.wrap(b);
            return new int[]{buf.getInt(16), buf.getInt(20)};
        }
        if (b.length > 4 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            int i = 2;
            while (i + 9 < b.length && (b[i] & 0xff) == 0xFF) {
                int marker = b[i + 1] & 0xff;
                int len = ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
                if (marker >= 0xC0 && marker <= 0xC3) {
                    return new int[]{((b[i + 7] & 0xff) << 8) | (b[i + 8] & 0xff), ((b[i + 5] & 0xff) << 8) | (b[i + 6] & 0xff)};
                }
                i += 2 + len;
            }
        }
        return null;
    }

    /** A solid-colour PNG (rgb 0xRRGGBB). */
    public static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            while (!deflater.finished()) {
                z.write(chunk, 0, deflater.deflate(chunk));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            pngChunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                    .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            pngChunk(out, "IDAT", z.toByteArray());
            pngChunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- seed ----

    private Option option(String uniqueId, String name, String type, String extra) {
        return new Option(nextId(), uniqueId, name, type, extra);
    }

    private Feed seedFeed(String type, Group g, SchoolData.Teacher from, String fromType, long created, String title,
                          String content) {
        Feed f = new Feed();
        f.id = nextId();
        f.msgUuid = "m-" + f.id;
        f.type = type;
        f.title = title;
        f.content = content;
        f.fromUserId = from.userId;
        f.fromUserType = fromType;
        f.created = created;
        f.modified = created;
        f.groupNos.add(g.groupNo);
        feeds.add(f);
        return f;
    }

    private Receiver seedReceiver(Feed f, String type, SchoolData.Teacher t, String userType, String groupNo, long time) {
        Receiver r = new Receiver();
        r.id = nextId();
        r.uuid = "mu-" + r.id;
        r.type = type;
        r.userId = t.userId;
        r.userType = userType;
        r.groupNo = groupNo;
        r.status = "0";
        r.created = time;
        r.modified = time;
        f.receivers.add(r);
        return r;
    }

    /**
     * From the seeded SchoolData: a forbidden third teacher (account 13800000003), the first
     * teacher also a parent of the first pupil; a school group "s"+school id (all teachers and
     * pupils), one class group per class (its teachers, pupils and the parent), a staff group
     * "t"+school id (teachers); the apps per group type; four feeds (a notice, a share with a
     * comment and a like, an approval waiting for the first teacher, a leave request waiting for
     * the second); evaluation items, categories, subjects, times and the other option lists.
     */
    public SchoolAppData seedDefault(SchoolData data) {
        long start = System.currentTimeMillis();
        ScreenData screen = ScreenData.of(data);

        if (data.school != null && data.teacherByAccount("13800000003") == null) {
            SchoolData.Teacher t3 = new SchoolData.Teacher();
            t3.userId = 5003;
            t3.uniqueId = "a5003";
            t3.name = "Ivy Zhou";
            t3.account = "13800000003";
            t3.password = "111111";
            t3.cardId = "0055555555";
            data.teachers.add(t3);
            account(t3).forbidden = true;
        }
        for (SchoolData.Teacher t : data.teachers) {
            account(t);
        }
        SchoolData.Teacher t1 = data.teachers.isEmpty() ? null : data.teachers.get(0);
        SchoolData.Teacher t2 = data.teachers.size() < 2 ? t1 : data.teachers.get(1);
        if (t1 != null && !data.pupils.isEmpty()) {
            Account a1 = account(t1);
            a1.userTypes.add(PARENT);
            a1.childId = data.pupils.get(0).id;
        }
        if (t2 != null && t2 != t1) {
            account(t2).sex = "2";
        }

        String[][] appNames = {{"1001", "Student evaluation", "evaluation"}, {"1002", "Share", "feed"},
                {"1003", "Notice", "feed"}, {"1004", "Screen publishing", "screen"},
                {"1005", "Class evaluation", "evaluation"}, {"1006", "Homework", "feed"},
                {"1008", "Roll call", "attendance"}, {"1009", "Leave request", "attendance"},
                {"1011", "Recognition", "feed"}, {"1013", "Teacher profile", "screen"},
                {"1014", "Student profile", "screen"}, {"1015", "Work order", "office"},
                {"1016", "Approval", "office"}};
        for (String[] a : appNames) {
            App app = new App();
            app.id = nextId();
            app.type = a[0];
            app.name = a[1];
            app.category = a[2];
            apps.add(app);
        }

        if (data.school != null) {
            Group school = addGroup("s" + data.school.id, data.school.name, SCHOOL, null);
            school.logo = data.school.logo;
            school.motto = "Learn, share, grow";
            for (SchoolData.Teacher t : data.teachers) {
                addMember(school, TEACHER, t.userId, t == t1 ? ADMIN : MEMBER);
            }
            for (SchoolData.Pupil p : data.pupils) {
                addMember(school, PUPIL, p.id, MEMBER);
            }
            for (String type : new String[]{"1002", "1003", "1004", "1005", "1006", "1011", "1013", "1014"}) {
                school.apps.put(type, 2);
            }
        }
        String parentNo = schoolGroup() == null ? null : schoolGroup().groupNo;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (SchoolData.SchoolClass c : data.classes) {
            Group g = addGroup(c.groupNo, c.name, CLASS, parentNo);
            g.classId = c.id;
            g.logo = c.logo;
            g.gradeType = "3";
            g.joinYear = String.valueOf(year - 2);
            g.campusId = "c-1";
            boolean head = true;
            for (SchoolData.Teacher t : data.teachers) {
                if (t.classIds.contains(c.id)) {
                    addMember(g, TEACHER, t.userId, head ? ADMIN : MEMBER);
                    head = false;
                }
            }
            for (SchoolData.Pupil p : data.pupilsOf(c.id)) {
                addMember(g, PUPIL, p.id, MEMBER);
            }
            for (Map.Entry<String, Account> e : accounts.entrySet()) {
                SchoolData.Teacher t = data.teacherByAccount(e.getKey());
                Long child = e.getValue().childId;
                if (t != null && child != null && !data.pupilsOf(c.id).isEmpty()
                        && data.pupilsOf(c.id).get(0).id == child) {
                    addMember(g, PARENT, t.userId, MEMBER);
                }
            }
            for (String type : new String[]{"1001", "1002", "1003", "1004", "1008", "1009", "1011"}) {
                g.apps.put(type, 2);
            }
        }
        if (data.school != null) {
            Group staff = addGroup("t" + data.school.id, "Staff room", GROUP, parentNo);
            staff.description = "All teachers of the school";
            for (SchoolData.Teacher t : data.teachers) {
                addMember(staff, TEACHER, t.userId, t == t1 ? ADMIN : MEMBER);
            }
            for (String type : new String[]{"1002", "1003", "1015", "1016"}) {
                staff.apps.put(type, 2);
            }
        }

        // Feeds: a notice, a share with a comment and a like, an approval and a leave request.
        Group school = schoolGroup();
        Group firstClass = data.classes.isEmpty() ? null : group(data.classes.get(0).groupNo);
        Group staff = data.school == null ? null : group("t" + data.school.id);
        lastTime = start;
        if (t1 != null && school != null) {
            seedFeed("1003", school, t1, TEACHER, start - 4 * 3600_000L, "Welcome back",
                    "Term starts on Monday. Please check the new timetable.");
        }
        if (t2 != null && firstClass != null) {
            Feed share = seedFeed("1002", firstClass, t2, TEACHER, start - 3 * 3600_000L, null,
                    "Our class garden is growing!");
            Comment c = new Comment();
            c.id = nextId();
            c.uuid = "c-" + c.id;
            c.content = "Lovely, well done everyone!";
            c.userId = t1.userId;
            c.userType = TEACHER;
            c.created = share.created + 600_000L;
            c.modified = c.created;
            share.comments.add(c);
            Agree a = new Agree();
            a.id = nextId();
            a.uuid = "a-" + a.id;
            a.userId = t1.userId;
            a.userType = TEACHER;
            a.created = share.created + 300_000L;
            a.modified = a.created;
            share.agrees.add(a);
        }
        if (t1 != null && t2 != null && t1 != t2 && staff != null) {
            Feed approval = seedFeed("1016", staff, t2, TEACHER, start - 2 * 3600_000L, null,
                    "Please approve a new projector for Room 301.");
            approval.status = "0";
            seedReceiver(approval, "approver", t1, TEACHER, staff.groupNo, approval.created);
        }
        if (t1 != null && t2 != null && t1 != t2 && firstClass != null && account(t1).childId != null) {
            SchoolData.Pupil child = null;
            for (SchoolData.Pupil p : data.pupils) {
                if (p.id == account(t1).childId) {
                    child = p;
                }
            }
            Feed leave = seedFeed("1009", firstClass, t1, PARENT, start - 3600_000L, null,
                    child.name + " has a dentist appointment.");
            leave.status = "0";
            leave.msgJson = new JsonObject();
            leave.msgJson.addProperty("askForLeaveGroupUserId", String.valueOf(child.id));
            leave.msgJson.addProperty("askForLeaveUserName", child.name);
            seedReceiver(leave, "auditing", t2, TEACHER, firstClass.groupNo, leave.created);
        }
        lastTime = start;

        // Class evaluation: two groups of items, scored from 0 to 10.
        String[][] itemTree = {{"ai-1", "Hygiene"}, {"ai-11", "Classroom tidy"}, {"ai-12", "Desks in order"},
                {"ai-2", "Discipline"}, {"ai-21", "Quiet in corridors"}, {"ai-22", "On time"}};
        Item parent = null;
        for (String[] it : itemTree) {
            Item item = new Item();
            item.uniqueId = it[0];
            item.name = it[1];
            item.max = 10;
            if (it[0].length() == 4) {
                items.add(item);
                parent = item;
            } else {
                item.parentUniqueId = parent.uniqueId;
                parent.children.add(item);
            }
        }

        // Student evaluation: the screen's categories are the praise ones, plus one to improve.
        for (ScreenData.Category sc : screen.categories) {
            Category c = new Category();
            c.id = nextId();
            c.uniqueId = sc.uniqueId;
            c.code = sc.code;
            c.name = sc.name;
            c.praise = true;
            c.medals.add(option("md-" + sc.uniqueId + "-1", sc.name + " star", "praise", "1"));
            c.medals.add(option("md-" + sc.uniqueId + "-2", sc.name + " helper", "praise", "1"));
            categories.add(c);
        }
        Category improve = new Category();
        improve.id = nextId();
        improve.uniqueId = "cat-i1";
        improve.code = "i1";
        improve.name = "Needs attention";
        improve.medals.add(option("md-cat-i1-1", "Reminder", "improvement", "-1"));
        categories.add(improve);

        // Subjects are the courses of the screen's timetable.
        Set<String> seen = new HashSet<>();
        for (ScreenData.Day d : screen.timetable) {
            for (ScreenData.Course c : d.timeTables) {
                if (c.name != null && seen.add(c.name)) {
                    subjects.add(option("sub-" + subjects.size(), c.name, null, null));
                }
            }
        }
        campuses.add(option("c-1", "Main campus", "1", null));
        for (int i = 1; i <= 6; i++) {
            gradeTypes.add(option("gt-" + i, "Grade " + i, String.valueOf(i), null));
        }
        positionalTitles.add(option("pt-1", "Head teacher", null, "1"));
        positionalTitles.add(option("pt-2", "Senior teacher", null, "2"));
        positionalTitles.add(option("pt-3", "Teacher", null, "3"));

        attendanceTypes.add(option("att-1", "Present", "10001", "1"));
        attendanceTypes.add(option("att-2", "Late", "10002", null));
        attendanceTypes.add(option("att-3", "Absent", "10003", null));
        attendanceTypes.add(option("att-4", "On leave", "10004", null));
        // Roll-call times: the morning and the afternoon periods of the screen's teaching times.
        List<ScreenData.TimeSlot> morning = new ArrayList<>();
        List<ScreenData.TimeSlot> afternoon = new ArrayList<>();
        for (ScreenData.TimeSlot t : screen.teachingTimes) {
            (t.startTime.compareTo("12:00") < 0 ? morning : afternoon).add(t);
        }
        if (!morning.isEmpty()) {
            attendanceTimes.add(option("tq-1", "Morning", "1",
                    morning.get(0).startTime + "-" + morning.get(morning.size() - 1).endTime));
        }
        if (!afternoon.isEmpty()) {
            attendanceTimes.add(option("tq-2", "Afternoon", "2",
                    afternoon.get(0).startTime + "-" + afternoon.get(afternoon.size() - 1).endTime));
        }

        String gold = addFile("template.png", png(64, 45, 0xE8C36A));
        String blue = addFile("template.png", png(64, 45, 0x3B6FB6));
        commendTemplates.add(option("tpl-1", "Gold certificate", gold, "#5A3E00"));
        commendTemplates.add(option("tpl-2", "Blue certificate", blue, "#FFFFFF"));
        commendLevels.add(option("lv-1", "School award", "1", "1"));
        commendLevels.add(option("lv-2", "Class award", "2", "2"));

        List<Option> workOrders = new ArrayList<>();
        workOrders.add(option("wo-1", "Repairs", "1015", null));
        workOrders.add(option("wo-2", "IT support", "1015", null));
        metaCategories.put("1015", workOrders);
        List<Option> approvals = new ArrayList<>();
        approvals.add(option("ap-1", "Purchase", "1016", null));
        approvals.add(option("ap-2", "Time off", "1016", null));
        metaCategories.put("1016", approvals);
        remindTimes.add(option("rt-1", "On the day", "1", "0"));
        remindTimes.add(option("rt-2", "One day before", "2", "1440"));
        return this;
    }
}
