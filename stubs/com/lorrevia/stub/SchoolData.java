// Stands in for the school server's database: the data SchoolServer's endpoints compute their answers from.
package com.lorrevia.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain public fields, filled by seedDefault() or by a test. The server reads and writes it while
 * holding its lock, so code that changes it while the server runs does so in synchronized (data).
 * Endpoint files that need more data add their own fields here.
 */
public class SchoolData {

    public static class School {
        public String id;
        public String name;
        public String logo;
    }

    public static class SchoolClass {
        public String id;
        public String name;
        public String groupNo;
        public String logo;
    }

    /** A room with a classroom screen; screenNo is the client id the screen sends (null: any screen). */
    public static class Place {
        public String id;
        public String name;
        public String screenNo;
        public String classId;
    }

    public static class Teacher {
        public long userId;
        /** The account id, also the push user id. */
        public String uniqueId;
        public String name;
        public String account;
        public String password;
        public String cardId;
        public String userType = "1";
        public List<String> classIds = new ArrayList<>();
    }

    public static class Pupil {
        public long id;
        public String name;
        public String classId;
        public String cardId;
    }

    /** An app tile of the screen. */
    public static class App {
        public String appType;
        public String name;
    }

    /** A release the update check offers: mainVersionNo is the version name, childVersionNo the build count. */
    public static class Version {
        public String mainVersionNo;
        public String childVersionNo;
        public String updateType;
        public String description;
        public String url;
        public String fileSize;
        public String md5;
        public String clientType;
    }

    public School school;
    public final List<SchoolClass> classes = new ArrayList<>();
    public final List<Place> places = new ArrayList<>();
    public final List<Teacher> teachers = new ArrayList<>();
    public final List<Pupil> pupils = new ArrayList<>();
    public final List<App> apps = new ArrayList<>();
    /** Latest app release, or null when the server has none. */
    public Version appVersion;

    private final Map<String, Teacher> sessions = new HashMap<>();
    private int issued;

    /** A new session token for the teacher (what a login answers with). */
    public String issueToken(Teacher teacher) {
        String token = "tk-" + teacher.userId + "-" + (++issued);
        sessions.put(token, teacher);
        return token;
    }

    public Teacher userByToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    public void dropToken(String token) {
        sessions.remove(token);
    }

    public Teacher teacherByAccount(String account) {
        for (Teacher t : teachers) {
            if (t.account != null && t.account.equals(account)) {
                return t;
            }
        }
        return null;
    }

    public Teacher teacherByCard(String cardId) {
        for (Teacher t : teachers) {
            if (t.cardId != null && t.cardId.equals(cardId)) {
                return t;
            }
        }
        return null;
    }

    /** The place bound to this screen, else a place bound to any screen, else null (unbound). */
    public Place placeByScreen(String screenNo) {
        Place any = null;
        for (Place p : places) {
            if (p.screenNo == null) {
                if (any == null) {
                    any = p;
                }
            } else if (p.screenNo.equals(screenNo)) {
                return p;
            }
        }
        return any;
    }

    public SchoolClass classById(String id) {
        for (SchoolClass c : classes) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public List<Pupil> pupilsOf(String classId) {
        List<Pupil> list = new ArrayList<>();
        for (Pupil p : pupils) {
            if (classId.equals(p.classId)) {
                list.add(p);
            }
        }
        return list;
    }

    /** A small school: one class with its room and screen, two teachers, four pupils. */
    public SchoolData seedDefault() {
        school = new School();
        school.id = "1001";
        school.name = "Riverside Primary School";
        school.logo = "school-logo.png";

        SchoolClass c = new SchoolClass();
        c.id = "31";
        c.name = "Class 3-1";
        c.groupNo = "g31";
        c.logo = "class-31.png";
        classes.add(c);

        Place room = new Place();
        room.id = "301";
        room.name = "Room 301";
        room.classId = c.id;
        places.add(room);

        Teacher t1 = new Teacher();
        t1.userId = 5001;
        t1.uniqueId = "a5001";
        t1.name = "Mia Chen";
        t1.account = "13800000001";
        t1.password = "123456";
        t1.cardId = "0012345678";
        t1.classIds.add(c.id);
        teachers.add(t1);

        Teacher t2 = new Teacher();
        t2.userId = 5002;
        t2.uniqueId = "a5002";
        t2.name = "Leo Wang";
        t2.account = "13800000002";
        t2.password = "654321";
        t2.cardId = "0087654321";
        t2.classIds.add(c.id);
        teachers.add(t2);

        String[] names = {"Anna Li", "Ben Zhao", "Cora Sun", "Dan Xu"};
        for (int i = 0; i < names.length; i++) {
            Pupil p = new Pupil();
            p.id = 7001 + i;
            p.name = names[i];
            p.classId = c.id;
            p.cardId = "00900000" + (10 + i);
            pupils.add(p);
        }

        String[][] tiles = {{"2007", "Timetable"}, {"2004", "Notices"}, {"2006", "Honour roll"},
                {"2017", "Weather"}};
        for (String[] tile : tiles) {
            App app = new App();
            app.appType = tile[0];
            app.name = tile[1];
            apps.add(app);
        }

        // The installed build (versionCode 129); the update check offers only a higher childVersionNo.
        appVersion = new Version();
        appVersion.mainVersionNo = "1.2.9";
        appVersion.childVersionNo = "129";
        appVersion.updateType = "1";
        appVersion.description = "Current release";
        appVersion.url = "/files/app-1.2.9.apk";
        appVersion.fileSize = "1024";
        appVersion.clientType = "screen";
        return this;
    }
}
