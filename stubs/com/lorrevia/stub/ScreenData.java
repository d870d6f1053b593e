// Stands in for the school server's classroom-screen data (schedules, screen content, releases, files), kept beside SchoolData.
package com.lorrevia.stub;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The screen side of a {@link SchoolData}: {@code ScreenData.of(data)} gives the one instance of a
 * SchoolData (seeded from it on first use). Field names are the JSON keys the screen app reads.
 * Change it in synchronized (data) while the server runs.
 */
public class ScreenData {

    private static final Map<SchoolData, ScreenData> ALL = new WeakHashMap<>();

    public static synchronized ScreenData of(SchoolData data) {
        ScreenData screen = ALL.get(data);
        if (screen == null) {
            screen = new ScreenData().seedDefault(data);
            ALL.put(data, screen);
        }
        return screen;
    }

    /** A teaching period or a come/leave-school slot ("comeSchool" / "leaveSchool"). */
    public static class TimeSlot {
        public String type;
        public String name;
        public String startTime;
        public String endTime;
        /** Minutes before startTime the slot already counts. */
        public int orderTime;

        public TimeSlot(String type, String name, String startTime, String endTime, int orderTime) {
            this.type = type;
            this.name = name;
            this.startTime = startTime;
            this.endTime = endTime;
            this.orderTime = orderTime;
        }
    }

    /** An app shown full screen by schedule: dates "yyyy-MM-dd", week "1,2,3" (Monday = 1), times "HH:mm". */
    public static class FullSetup {
        public String appType;
        public String beginDate;
        public String endDate;
        public String typeCode;
        public String week;
        public String beginTime;
        public String endTime;
    }

    /** Screen on/off hours and whether it sleeps during lessons ("1"). */
    public static class Config {
        public String isDormant = "0";
        public String startTime = "00:00";
        public String endTime = "23:59";
        public String[] cycleDaysList = {"1", "2", "3", "4", "5", "6", "7"};
    }

    public static class Media {
        public String fileId;
        public String type;
        public String name;
    }

    /** A published message: type "1-1" image, "1-2" text, "1-3" marquee, "1-4" video. */
    public static class Message {
        public String msgUuid;
        public String type;
        public String title;
        public String content;
        public String gmtCreate;
        public Media media;
    }

    public static class Course {
        public String startTime;
        public String endTime;
        public String name;
        public String placeName;
        public String className;
        public String teacherName;
        public String teachingTimeName;
    }

    public static class Day {
        public String weekName;
        public int week;
        public List<Course> timeTables = new ArrayList<>();
    }

    public static class GroupScore {
        public String groupNo;
        public String name;
        public String totalScore;
        public int rank;
    }

    public static class Honor {
        public String icon;
        public String name;
    }

    /** An evaluation result of the bound class: level "2" items form one list, level "1" ones are sections of childItems. */
    public static class ScoreItem {
        public String uniqueId;
        public String name;
        public String itemLevel = "2";
        public List<ScoreItem> childItems;
        public Record appraiseRecord;
    }

    /** What the class got on an item: categoryCode "3001" stars, "3002" a grade, else the score. */
    public static class Record {
        public String categoryCode;
        public String score;
        public String starNum;
        public String excellentType;
    }

    /** One class evaluation cycle (a week or a month) of the bound class. */
    public static class ScoreCycle {
        public String date;
        public String totalScore;
        public String rank;
        public String cycleType;
        public String startDate;
        public String endDate;
        public String weekName;
        public String intervalName;
        public List<GroupScore> groups = new ArrayList<>();
        public List<Honor> honors = new ArrayList<>();
        public List<ScoreItem> items = new ArrayList<>();
    }

    public static ScoreItem scoreItem(String uniqueId, String name, String categoryCode, String score) {
        ScoreItem item = new ScoreItem();
        item.uniqueId = uniqueId;
        item.name = name;
        item.appraiseRecord = new Record();
        item.appraiseRecord.categoryCode = categoryCode;
        item.appraiseRecord.score = score;
        return item;
    }

    public static class EvaluationCycle {
        public String cycleName;
        public String cycleType;
        public String startTime;
        public String endTime;
    }

    public static class Category {
        public String code;
        public String name;
        public String uniqueId;
    }

    /** A pupil's medals in one cycle and category. */
    public static class Medals {
        public long pupilId;
        public String cycleType;
        public String categoryUniqueId;
        public int medals;
        public int minusScore;
    }

    /** A card of a demeanour or report/web app (the fields CardListResp reads). */
    public static class Card {
        public String name;
        public String link;
        public String cardLink;
        public String tabTitle;
        public String content;
        public String tabContent;
        public String fullScreen;
    }

    public static class Weather {
        public String weather;
        public String maxTemperature;
        public String minTemperature;
        public String humidity;
        public String wind;
        public String city;
        public String date;
        public String week;
        public List<Weather> futureWeatherForcasts;
    }

    public static class Remark {
        public String uuid;
        public String content;
        public String gmtCreate;
    }

    /** A card swipe the server recorded. */
    public static class Punch {
        public String cardId;
        public String userName;
        public String teachingTimeType;
        public String checkingTime;
    }

    public final List<TimeSlot> teachingTimes = new ArrayList<>();
    public final List<TimeSlot> comeLeaveSchoolTimes = new ArrayList<>();
    public final List<FullSetup> fullSetups = new ArrayList<>();
    public Config config = new Config();
    /** showType per app type ("table" / "url"); missing means a normal tile. */
    public final Map<String, String> showTypes = new LinkedHashMap<>();
    /** Messages per app type (2002, 2003, 2004, 2013, and "20021" for the marquee). */
    public final Map<String, List<Message>> messages = new LinkedHashMap<>();
    public String timeTableType = "class";
    public final List<Day> timetable = new ArrayList<>();
    public String scoreShowType = "";
    public final List<ScoreCycle> scores = new ArrayList<>();
    public final List<EvaluationCycle> evaluationCycles = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<Medals> medals = new ArrayList<>();
    public final Map<String, List<Card>> cards = new LinkedHashMap<>();
    public Weather weather;
    public final List<Remark> remarks = new ArrayList<>();
    public final List<Punch> punches = new ArrayList<>();
    /** What GET /generate_204 answers: 204 when the internet is reachable, 200 behind a captive portal's sign-in page. */
    public int pingStatus = 204;
    /** The OS (OTA) release offered, or null. */
    public SchoolData.Version osVersion;
    /** Files the server serves, by path (e.g. "/files/app-update.apk"); add them with ScreenEndpoints.serveFile. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    /** Upper-case hex MD5, as the app's FileMd5Utils computes it. */
    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Offers a new app release (the started server serves apk at path; its bytes give size and
     * md5): the app's /version/check then finds it newer than the installed one.
     */
    public SchoolData.Version offerAppUpdate(SchoolServer server, String childVersionNo, String path, byte[] apk) {
        ScreenEndpoints.serveFile(server, path, apk);
        SchoolData.Version v = release(server, childVersionNo, path, apk);
        v.clientType = "screen";
        server.data.appVersion = v;
        return v;
    }

    /** Offers an OS package for the running OS version osVersionNow (mainVersionNo), served at path. */
    public SchoolData.Version offerOsUpdate(SchoolServer server, String osVersionNow, String childVersionNo,
                                            String path, byte[] pkg) {
        ScreenEndpoints.serveFile(server, path, pkg);
        SchoolData.Version v = release(server, childVersionNo, path, pkg);
        v.mainVersionNo = osVersionNow;
        v.clientType = "100"; // what the app reads as an OS package
        osVersion = v;
        return v;
    }

    private static SchoolData.Version release(SchoolServer server, String childVersionNo, String path, byte[] bytes) {
        SchoolData.Version v = new SchoolData.Version();
        v.mainVersionNo = childVersionNo;
        v.childVersionNo = childVersionNo;
        v.updateType = "1";
        v.description = "Release " + childVersionNo;
        v.url = server.url() + path;
        v.fileSize = String.valueOf(bytes.length);
        v.md5 = md5(bytes);
        return v;
    }

    private static Message message(String uuid, String type, String title, String content) {
        Message m = new Message();
        m.msgUuid = uuid;
        m.type = type;
        m.title = title;
        m.content = content;
        m.gmtCreate = "2024-09-02 08:00:00";
        return m;
    }

    private static Course course(String start, String end, String name, String teacher, String period, String className) {
        Course c = new Course();
        c.startTime = start;
        c.endTime = end;
        c.name = name;
        c.teacherName = teacher;
        c.teachingTimeName = period;
        c.className = className;
        return c;
    }

    /** Lessons every day, two notices, a marquee, class scores, an honour roll and the weather. */
    public ScreenData seedDefault(SchoolData data) {
        String className = data.classes.isEmpty() ? "" : data.classes.get(0).name;
        String teacher1 = data.teachers.isEmpty() ? "" : data.teachers.get(0).name;
        String teacher2 = data.teachers.size() < 2 ? teacher1 : data.teachers.get(1).name;

        String[][] periods = {{"08:00", "08:45", "Period 1"}, {"09:00", "09:45", "Period 2"},
                {"10:00", "10:45", "Period 3"}, {"14:00", "14:45", "Period 4"}, {"15:00", "15:45", "Period 5"}};
        for (String[] p : periods) {
            teachingTimes.add(new TimeSlot("class", p[2], p[0], p[1], 0));
        }
        comeLeaveSchoolTimes.add(new TimeSlot("comeSchool", "Arrival", "07:30", "08:00", 10));
        comeLeaveSchoolTimes.add(new TimeSlot("leaveSchool", "Departure", "16:30", "17:00", 0));

        String[] dayNames = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        String[][] subjects = {{"Maths", "English", "Science", "Music", "Art"},
                {"English", "Maths", "History", "Sport", "Reading"}};
        for (int i = 0; i < dayNames.length; i++) {
            Day day = new Day();
            day.week = i + 1;
            day.weekName = dayNames[i];
            String[] names = subjects[i % 2];
            for (int j = 0; j < periods.length; j++) {
                day.timeTables.add(course(periods[j][0], periods[j][1], names[j],
                        j % 2 == 0 ? teacher1 : teacher2, periods[j][2], className));
            }
            timetable.add(day);
        }

        List<Message> notices = new ArrayList<>();
        notices.add(message("n-1", "1-2", "Sports day", "Sports day is on Friday. Please wear trainers."));
        notices.add(message("n-2", "1-2", "Library week", "Bring a book from home to share with the class."));
        messages.put("2004", notices);
        List<Message> marquee = new ArrayList<>();
        marquee.add(message("m-1", "1-3", "", "Welcome to " + (data.school == null ? "school" : data.school.name) + "!"));
        messages.put("20021", marquee);

        ScoreCycle week = new ScoreCycle();
        week.date = "2024-09-02";
        week.cycleType = "1";
        week.weekName = "Week 1";
        week.intervalName = "Week 1";
        week.startDate = "2024-09-02";
        week.endDate = "2024-09-08";
        week.totalScore = "96";
        week.rank = "1";
        GroupScore group = new GroupScore();
        group.groupNo = data.classes.isEmpty() ? "" : data.classes.get(0).groupNo;
        group.name = className;
        group.totalScore = "96";
        group.rank = 1;
        week.groups.add(group);
        Honor honor = new Honor();
        honor.name = "Tidiest classroom";
        week.honors.add(honor);
        week.items.add(scoreItem("i-1", "Hygiene", "3003", "32"));
        week.items.add(scoreItem("i-2", "Discipline", "3003", "34"));
        week.items.add(scoreItem("i-3", "Reading", "3003", "30"));
        scores.add(week);

        EvaluationCycle cycle = new EvaluationCycle();
        cycle.cycleName = "This week";
        cycle.cycleType = "1";
        cycle.startTime = "2024-09-02";
        cycle.endTime = "2024-09-08";
        evaluationCycles.add(cycle);
        Category category = new Category();
        category.code = "c1";
        category.name = "Good deeds";
        category.uniqueId = "cat-1";
        categories.add(category);
        int n = 0;
        for (SchoolData.Pupil pupil : data.pupils) {
            Medals m = new Medals();
            m.pupilId = pupil.id;
            m.cycleType = "1";
            m.categoryUniqueId = "cat-1";
            m.medals = 5 - (n++ % 5);
            medals.add(m);
        }

        weather = new Weather();
        weather.city = "Riverside";
        weather.weather = "sunny";
        weather.maxTemperature = "24";
        weather.minTemperature = "15";
        weather.humidity = "40%";
        weather.wind = "NE 2";
        weather.futureWeatherForcasts = new ArrayList<>();
        String[] future = {"cloud", "rain", "sunny"};
        for (int i = 0; i < future.length; i++) {
            Weather w = new Weather();
            w.weather = future[i];
            w.maxTemperature = String.valueOf(22 + i);
            w.minTemperature = String.valueOf(14 + i);
            w.week = dayNames[i + 1];
            w.date = "2024-09-0" + (3 + i);
            weather.futureWeatherForcasts.add(w);
        }

        Remark remark = new Remark();
        remark.uuid = "r-1";
        remark.content = "Everyone helped tidy up after lunch.";
        remark.gmtCreate = "2024-09-03 12:30:00";
        remarks.add(remark);
        return this;
    }
}
