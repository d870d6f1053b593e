/*
 * Robolectric tests that log a teacher in on the launcher, open a school app from the main
 * screen's "+" panel and drive its screens, then check the outcome both on screen and in the
 * server's in-memory data. Each flow moves through RouteActivity screens built one after another
 * with next(), which turns the intent the previous screen started into a running activity. Rows
 * are reached by finding their text and climbing parents, through tapRow or tapItem. All reads and
 * writes of server.data take its lock. Tests that change the seeded evaluation setup or categories
 * put it back, in @After or in a finally block, so that the next test starts from the same data.
 */
package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevia.cxiao.ShadowGifInfoHandle;
import com.lorrevia.cxiao.ShadowScaledResources;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.screen.ui.CXSMainActivity;
import com.lorrevia.cxiao.screen.ui.fragment.ClassEvaluationRemarksDialog;
import com.lorrevia.cxiao.screen.ui.fragment.LoginDialogFragment;
import com.lorrevia.cxiao.screen.ui.fragment.PageTest;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.CXRatingBar;
import com.lorrevia.cxiao.ui.view.wheelview.WheelView;
import com.lorrevia.stub.SchoolAppData;
import com.lorrevia.stub.ScreenData;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A teacher logs in on the classroom screen, taps an app in the main screen's "+" panel and
 * works through the school-app screens it opens (class evaluation, student medals, homework, roll call).
 */
@Config(shadows = {ShadowGifInfoHandle.class, ShadowScaledResources.class}, instrumentedPackages = "pl.droidsonroids.gif")
public class SchoolAppScreensTest extends PageTest {

    /** The push stand-in forgets the command the test delivered. */
    @After
    public void resetPush() {
        RongIM.reset();
    }

    /** Logs Mia Chen in from the launcher's left panel and taps the app in the "+" panel. */
    private RouteActivity openApp(String name) throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        startLauncher();
        launcher.findViewById(R.id.login_entry).performClick();
        // The pause lets the login dialog open before its fields are looked up.
        idle(200);
        LoginDialogFragment dialog = find(LoginDialogFragment.class);
        ((EditText) dialog.getView().findViewById(R.id.account)).setText("13800000001");
        ((EditText) dialog.getView().findViewById(R.id.password)).setText("123456");
        dialog.getView().findViewById(R.id.login).performClick();
        // Gives the login request time to finish and start the main screen.
        idle(1500);
        // Robolectric records started activities rather than launching them, so the main screen is
        // built by hand from the intent the launcher started.
        CXSMainActivity main = Robolectric.buildActivity(CXSMainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        idle(1000);
        main.findViewById(R.id.add).performClick();
        idle(300);
        // The label's parent is the grid cell, so that view is the one passed to performItemClick.
        View app = (View) withText(main.findViewById(R.id.add_panel_layout), name).getParent();
        AdapterView<?> grid = (AdapterView<?>) app.getParent();
        // performItemClick fires the grid's item-click listener with the cell's position; a click
        // on the label alone would not reach that listener.
        grid.performItemClick(app, grid.getPositionForView(app), 0);
        return next(main);
    }

    /** Opens the screen the activity started last. */
    private static RouteActivity next(Activity from) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        Intent intent = shadow.getNextStartedActivity();
        if (intent == null) {
            intent = shadow.getNextStartedActivityForResult().intent;
        }
        RouteActivity a = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
        // Lets the new screen finish its loading requests before the test reads its views.
        idle(1500);
        return a;
    }

    // Returns the decor view, so text searches also cover the title bar.
    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the list row (the PrefItemView) that shows the text. */
    private static void tapRow(Activity a, String text) {
        View row = withText(screen(a), text);
        while (row.getId() != R.id.pref_item) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    @Test
    public void classScoreAndRemarkShowOnTheClassroomScreensClassEvaluationPage() throws Exception {
        // Registers app type 2005, the same type that the push command and the page opened at the
        // end of this test both name.
        addApp("2005", "Class scores", null);
        RouteActivity chooser = openApp("Class evaluation");
        RouteActivity classes = next(chooser); // one school: the chooser opens it at once
        tapRow(classes, "Class 3-1");
        RouteActivity scoring = next(classes);
        tapRow(scoring, "Classroom tidy");
        idle(300);
        ((WheelView) scoring.findViewById(R.id.number_wheel_view)).setCurrentIndex(2);
        scoring.findViewById(R.id.ok).performClick();
        idle(1500);
        assertTrue(texts(screen(scoring)), texts(screen(scoring)).contains("Classroom tidy|8pts|"));

        ((View) withText(screen(scoring), "Remarks").getParent()).performClick();
        RouteActivity remark = next(scoring);
        remark.findViewById(R.id.class_evaluation_item).performClick();
        // Peeks instead of popping, because next() below takes this intent off the queue and
        // receiveResult still needs it to match the request.
        Intent pick = shadowOf(remark).peekNextStartedActivityForResult().intent;
        RouteActivity items = next(remark);
        tapRow(items, "On time");
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent are handed back to the remark screen here.
        shadowOf(remark).receiveResult(pick, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
        idle(300);
        ((EditText) remark.findViewById(R.id.feed_content)).setText("Very tidy today");
        remark.findViewById(R.id.title_bar_right_btn).performClick();
        idle(2000);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());

        // The server tells the screen that its class scores changed (push command 101).
        assertTrue(RongIM.deliverMessage(new Message(Conversation.ConversationType.SYSTEM, "screen", "RC:CmdMsg",
                CommandMessage.obtain("screen", "{\"action\":\"101\",\"appType\":\"2005\"}"), System.currentTimeMillis())));
        // Gives the command time to reach the screen before its page is opened.
        elapse(1500);
        View page = open("2005", null, null).getView();
        // The 8 points given on the scoring screen show up as the class's total.
        assertTrue(texts(page), texts(page).contains("|8|Total score|"));
        page.findViewById(R.id.view_remarks).performClick();
        elapse(1500);
        Fragment remarks = find(ClassEvaluationRemarksDialog.class);
        assertTrue(texts(remarks.getView()), texts(remarks.getView()).contains("Very tidy today"));
    }

    /** The cases below score in tenths ("3004") or by top-level item; the next case gets the seeded setup. */
    @After
    public void restoreEvaluationSetup() {
        synchronized (server.data) {
            SchoolAppData.of(server.data).categoryCode = "3003";
            SchoolAppData.of(server.data).itemLevel = 2;
        }
    }

    @Test
    public void classScoreInTenthsStopsAtTheItemsMaximum() throws Exception {
        synchronized (server.data) {
            SchoolAppData.of(server.data).categoryCode = "3004";
        }
        // Skips the chooser screen, because with one school it opens the class list at once.
        RouteActivity classes = next(openApp("Class evaluation"));
        tapRow(classes, "Class 3-1");
        RouteActivity scoring = next(classes);
        tapRow(scoring, "Classroom tidy");
        idle(300);
        WheelView integer = scoring.findViewById(R.id.number_wheel_view);
        integer.setCurrentIndex(5); // "+5": the tenths wheel opens
        ((WheelView) scoring.findViewById(R.id.decimal_part)).setCurrentIndex(5); // ".5"
        integer.setCurrentIndex(0); // "+10", the maximum: the tenths wheel locks on ".0"
        // The sent score is therefore 10, not 10.5: the ".5" picked earlier is dropped once the
        // wheel reaches the maximum.
        scoring.findViewById(R.id.ok).performClick();
        idle(1500);
        assertTrue(texts(screen(scoring)), texts(screen(scoring)).contains("Classroom tidy|10pts|"));
        synchronized (server.data) {
            // Looks up the record for the class and item tapped above, keyed by today's day.
            SchoolAppData.Score sent = SchoolAppData.of(server.data).score("g31", "ai-11",
                    SchoolAppData.day(System.currentTimeMillis()));
            assertEquals("10", sent.score);
        }
    }

    @Test
    public void aTapOnTheLeftHalfOfAStarRatesTheWholeStar() throws Exception {
        synchronized (server.data) {
            SchoolAppData.of(server.data).categoryCode = "3001"; // stars, stepped by whole stars
        }
        RouteActivity classes = next(openApp("Class evaluation"));
        tapRow(classes, "Class 3-1");
        RouteActivity scoring = next(classes);
        // Climbs to the RecyclerView's direct child, the whole row, and finds the rating bar
        // within it.
        View row = withText(screen(scoring), "Classroom tidy");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        CXRatingBar stars = row.findViewById(R.id.rating_bar);
        View third = stars.getChildAt(2);
        // The child's left edge is in the bar's own coordinates, so x lies 2 px inside the third
        // star's left half and y lies halfway down.
        float x = third.getLeft() + 2, y = third.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event followed by an up event 50 ms later at the same point forms one tap.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1500);
        synchronized (server.data) {
            SchoolAppData.Score sent = SchoolAppData.of(server.data).score("g31", "ai-11",
                    SchoolAppData.day(System.currentTimeMillis()));
            // A tap on the left half of the third star still sends "3.0", a whole star rather than
            // 2.5.
            assertEquals("3.0", sent.starNum);
        }
    }

    @Test
    public void topLevelItemWithNoScoreRangeOpensNoPickerByClassOrByItem() throws Exception {
        synchronized (server.data) {
            SchoolAppData.of(server.data).categoryCode = "3004";
            SchoolAppData.of(server.data).itemLevel = 1; // rows are "Hygiene" and "Discipline", sent without a range
        }
        RouteActivity classes = next(openApp("Class evaluation"));
        tapRow(classes, "Class 3-1");
        RouteActivity scoring = next(classes);
        tapRow(scoring, "Hygiene");
        idle(300);
        // Without a score range, tapping the row neither closes the screen nor shows the number
        // wheel.
        assertFalse(scoring.isFinishing());
        assertFalse(scoring.findViewById(R.id.number_wheel_view).isShown());

        classes.findViewById(R.id.title_bar_right_btn).performClick(); // order by item
        idle(1500);
        // In item order the rows are items, and tapping one opens that item's class list.
        tapRow(classes, "Hygiene");
        RouteActivity byItem = next(classes);
        assertFalse(byItem.isFinishing());
        assertTrue(texts(screen(byItem)), texts(screen(byItem)).contains("Class 3-1"));
    }

    /** Taps the list row (the RecyclerView's child) that shows the text. */
    private static void tapItem(Activity a, String text) {
        View row = withText(screen(a), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    // Returns the most recently added feed object itself, so callers can compare feeds by
    // identity. An empty list throws.
    private static SchoolAppData.Feed lastFeed() {
        synchronized (server.data) {
            List<SchoolAppData.Feed> feeds = SchoolAppData.of(server.data).feeds;
            return feeds.get(feeds.size() - 1);
        }
    }

    @Test
    public void pupilGetsAMedal() throws Exception {
        RouteActivity members = next(openApp("Student evaluation"));
        // OK with nobody selected shows a toast and starts no screen, so no intent is left for
        // next() to take.
        members.findViewById(R.id.title_bar_right_btn).performClick();
        assertEquals("Please choose at least one student", ShadowToast.getTextOfLatestToast());
        tapItem(members, "Anna Li");
        members.findViewById(R.id.title_bar_right_btn).performClick();
        RouteActivity medals = next(members);
        // The medal screen names the chosen pupil after a full-width "＠".
        assertTrue(texts(screen(medals)).contains("＠Anna Li|"));
        medals.findViewById(R.id.title_bar_right_btn).performClick();
        assertEquals("Please choose at least one medal", ShadowToast.getTextOfLatestToast());
        View medal = withText(screen(medals), "Good deeds star");
        // Climbs to the medal item so that the whole item is tapped and selects the medal.
        while (medal.getId() != R.id.std_evlt_item) {
            medal = (View) medal.getParent();
        }
        medal.performClick();
        medals.findViewById(R.id.title_bar_right_btn).performClick();
        idle(2000);
        // A successful submit closes the medal screen.
        assertTrue(medals.isFinishing());
        synchronized (server.data) {
            List<ScreenData.Medals> list = ScreenData.of(server.data).medals;
            ScreenData.Medals added = list.get(list.size() - 1);
            // 7001 is the pupil tapped above.
            assertEquals(7001L, added.pupilId); // Anna Li
            assertEquals("cat-1", added.categoryUniqueId);
            assertEquals(1, added.medals);
        }
    }

    @Test
    public void schoolWithNoMedalCategoriesKeepsTheMedalScreenOpenOnItsSecondTab() throws Exception {
        List<SchoolAppData.Category> seeded;
        synchronized (server.data) {
            // Copies the seeded categories before clearing them, because the finally block adds
            // them back even when an assertion fails.
            seeded = new ArrayList<>(SchoolAppData.of(server.data).categories);
            SchoolAppData.of(server.data).categories.clear();
        }
        try {
            RouteActivity members = next(openApp("Student evaluation"));
            tapItem(members, "Anna Li");
            members.findViewById(R.id.title_bar_right_btn).performClick();
            RouteActivity medals = next(members);
            ((View) withText(screen(medals), "To improve").getParent()).performClick();
            idle(300);
            // With no categories the screen stays open on this tab, and OK still asks for a medal.
            assertFalse(medals.isFinishing());
            medals.findViewById(R.id.title_bar_right_btn).performClick();
            assertEquals("Please choose at least one medal", ShadowToast.getTextOfLatestToast());
        } finally {
            synchronized (server.data) {
                SchoolAppData.of(server.data).categories.addAll(seeded);
            }
        }
    }

    @Test
    public void homeworkForASubjectIsPublished() throws Exception {
        RouteActivity work = next(openApp("Homework"));
        work.findViewById(R.id.subject).performClick();
        Intent pick = shadowOf(work).peekNextStartedActivityForResult().intent;
        RouteActivity subjects = next(work);
        tapRow(subjects, "Maths");
        // The picked subject comes back to the homework form, as on the remark screen above.
        shadowOf(work).receiveResult(pick, shadowOf(subjects).getResultCode(), shadowOf(subjects).getResultIntent());
        work.findViewById(R.id.title_bar_right_btn).performClick();
        // With a subject but no recipients, the form refuses to publish.
        assertEquals("Please choose who to send it to", ShadowToast.getTextOfLatestToast());

        work.findViewById(R.id.send_to).performClick();
        pick = shadowOf(work).peekNextStartedActivityForResult().intent;
        RouteActivity sendTo = next(work);
        tapItem(sendTo, "Riverside Primary School");
        sendTo.findViewById(R.id.title_bar_right_btn).performClick();
        // Hands the recipient choice back to the homework form.
        shadowOf(work).receiveResult(pick, shadowOf(sendTo).getResultCode(), shadowOf(sendTo).getResultIntent());
        ((EditText) work.findViewById(R.id.feed_content)).setText("Read chapter 3");
        work.findViewById(R.id.title_bar_right_btn).performClick();
        idle(2000);
        assertEquals("Published", ShadowToast.getTextOfLatestToast());
        SchoolAppData.Feed homework = lastFeed();
        // Type 1006 is the homework feed, and its subject travels in msgJson.
        assertEquals("1006", homework.type);
        assertEquals("Read chapter 3", homework.content);
        assertEquals("Maths", homework.msgJson.get("subject").getAsString());
    }

    @Test
    public void rollCallSavesEachPupilsStateAndOneWithNoPupilMarkedIsSubmittedAsItStands() throws Exception {
        RouteActivity chooser = openApp("Roll call");
        // Peeks so that this intent stays usable after next() pops it; the same screen is rebuilt
        // from it at the end of the test.
        Intent rollCall = shadowOf(chooser).peekNextStartedActivity();
        RouteActivity a = next(chooser);
        // All four pupils start as Present.
        assertTrue(texts(screen(a)).contains("Morning|Anna Li|Present|Ben Zhao|Present|Cora Sun|Present|Dan Xu|Present|"));
        tapItem(a, "Ben Zhao");
        ((View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Late").getParent()).performClick();
        idle(300);
        assertTrue(texts(screen(a)).contains("Ben Zhao|Late|"));
        a.findViewById(R.id.pref_time_zone).performClick(); // with an unsent mark, another time slot is asked first
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(R.id.title_bar_right_btn).performClick();
        idle(2000);
        assertEquals("Published", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        SchoolAppData.Feed feed = lastFeed();
        assertEquals("1008", feed.type);
        // One of four pupils is now late, so the counts are 3 present and 1 late.
        assertTrue(feed.content, feed.content.endsWith("Morning: Present 3, Late 1, Absent 0, On leave 0"));
        synchronized (server.data) {
            List<SchoolAppData.Attendance> records = SchoolAppData.of(server.data).attendance;
            // Only the changed pupil is saved, which gives one record with the Late type's id.
            assertEquals(1, records.size());
            assertEquals(7002L, records.get(0).pupilId); // Ben Zhao
            assertEquals("att-2", records.get(0).typeUniqueId);
        }

        // Opened again, nobody marked: the code submits no changes and the roll call stands as saved.
        RouteActivity again = Robolectric.buildActivity(RouteActivity.class, rollCall).setup().get();
        idle(1500);
        assertTrue(texts(screen(again)).contains("Ben Zhao|Late|"));
        again.findViewById(R.id.title_bar_right_btn).performClick();
        idle(2000);
        assertEquals("Published", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        // Submitting again adds a new feed object with the same counts, and adds no attendance
        // change.
        assertTrue(lastFeed() != feed && lastFeed().content.endsWith("Present 3, Late 1, Absent 0, On leave 0"));
    }
}
