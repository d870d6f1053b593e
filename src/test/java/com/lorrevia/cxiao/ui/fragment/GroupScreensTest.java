/*
 * Robolectric tests that log a teacher in through LoginViewModel and then drive the real screens,
 * checking either what they show or what the inherited server's data holds afterwards. Each step
 * that starts a screen is followed by next(), which builds the started activity from its intent as
 * the system would. tab() picks a bottom tab and finds its fragment, and tap() clicks a list row
 * by its text. texts() measures and lays out a view so that RecyclerView rows exist before they
 * are read. Waits go through idle(), so every click that reaches the server is followed by one
 * before the result is checked.
 */
package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.model.UserRepository.LoginState;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.screen.ui.CXSLauncherActivity;
import com.lorrevia.cxiao.screen.ui.CXSMainActivity;
import com.lorrevia.cxiao.ui.viewmodel.LoginViewModel;
import com.lorrevia.stub.SchoolAppData;
import com.lorrevia.stub.SchoolData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A teacher logged in opens CXSMainActivity as the login does and works on the groups and
 * mine tabs: groups, members and a profile; the class logo; a new class; her profile and lists;
 * password, identity and logout.
 */
public class GroupScreensTest extends ServerTest {

    /** The groups tab lists her groups; a group lists its members; a member shows his profile. */
    @Test
    public void groupsMembersAndProfile() throws Exception {
        CXSMainActivity main = loginAndOpen("13800000001", "123456");
        // Page 2 is the groups tab; tab() clicks tab-bar child 3 for it.
        RecyclerView groups = list(tab(main, 2, GroupsTabFragment.class));
        assertTrue(texts(groups, R.id.name).containsAll(
                Arrays.asList("Riverside Primary School", "Class 3-1", "Staff room")));

        // Tapping the row starts the members screen, and tap() returns it already built.
        FragmentActivity members = tap(main, groups, R.id.name, "Class 3-1");
        // The members screen hosts a fragment in content_frame whose child fragments are its
        // pages; the first page lists the teachers.
        Fragment tabs = members.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView teachers = list(tabs.getChildFragmentManager().getFragments().get(0));
        // Compared as the whole list in row order, so an extra or reordered member fails the test.
        assertEquals("[Leo Wang, Mia Chen]", texts(teachers, R.id.name).toString());

        FragmentActivity person = tap(members, teachers, R.id.name, "Leo Wang");
        assertEquals("Leo Wang", text(person, R.id.user_name));
        // The profile's info rows each have a value view; one of them must be the member's phone
        // number.
        assertTrue(texts(person.findViewById(R.id.main_info_list), R.id.value).contains("13800000002"));
    }

    /** The class admin picks a new logo, it is uploaded and saved; a plain member cannot. */
    @Test
    public void classLogoIsChangedByItsAdminOnly() throws Exception {
        // Logged in first as a plain member of Class 3-1: the cover row shows no arrow and takes
        // no click.
        FragmentActivity info = classInfo("13800000002", "654321");
        assertEquals("Class 3-1", text(info.findViewById(R.id.pref_name), R.id.value));
        assertEquals(View.GONE, info.findViewById(R.id.pref_cover).findViewById(R.id.arrow).getVisibility());
        assertFalse(info.findViewById(R.id.pref_cover).isClickable());

        // A second login on the same server switches the session to the class admin, who gets the
        // arrow.
        info = classInfo("13800000001", "123456");
        assertEquals(View.VISIBLE, info.findViewById(R.id.pref_cover).findViewById(R.id.arrow).getVisibility());
        // An 8x8 PNG is written into files/album, the folder the picture picker reads, before the
        // cover row is clicked.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        File album = new File(info.getFilesDir(), "album");
        album.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(album, "logo.png"))) {
            out.write(png.toByteArray());
        }
        // The click picks the picture and uploads it; the check then looks up the file stored
        // under group g31's logo id and compares it with the exact PNG bytes written above.
        info.findViewById(R.id.pref_cover).performClick();
        idle(2500);
        SchoolAppData app = SchoolAppData.of(server.data);
        assertArrayEquals(png.toByteArray(), app.files.get(app.group("g31").logo));
    }

    /** A school admin creates a class from the "+" menu; it shows in her list. No name: refused. */
    @Test
    public void classIsCreatedAndListed() throws Exception {
        CXSMainActivity main = loginAndOpen("13800000001", "123456");
        Fragment groups = tab(main, 2, GroupsTabFragment.class);
        // The title bar's "+" button opens a popup window, and the popup's content view is the
        // menu list.
        groups.getView().findViewById(R.id.title_bar_right_img_btn).performClick();
        RecyclerView menu = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // The tapped menu item starts one screen, which starts the create screen itself; the outer
        // next() follows that second start.
        FragmentActivity create = next(tap(main, menu, R.id.contentTxt, "New class"));

        // Saving with an empty name only shows a toast.
        create.findViewById(R.id.title_bar_right_btn).performClick();
        assertEquals("Please enter the class name", ShadowToast.getTextOfLatestToast());

        ((TextView) create.findViewById(R.id.pref_name).findViewById(R.id.value)).setText("Class 3-2");
        // The school is added through pref_add_school and then confirmed with ok.
        create.findViewById(R.id.pref_add_school).performClick();
        create.findViewById(R.id.ok).performClick();
        create.findViewById(R.id.pref_gradeType).performClick();
        // peek leaves the intent queued so next(create) can still build the grade screen, and the
        // peeked intent is later the request that the result is matched against.
        Intent gradeRequest = shadowOf(create).peekNextStartedActivity();
        FragmentActivity grades = next(create);
        tap(grades, (RecyclerView) grades.findViewById(R.id.recycler_view), R.id.key, "Grade 3");
        // The grade screen only sets its result, so the result is handed back to the create screen
        // by hand, as the system would on return.
        shadowOf(create).receiveResult(gradeRequest, shadowOf(grades).getResultCode(),
                shadowOf(grades).getResultIntent());
        // The save waits for the server, and the create screen finishes only once the class is
        // made.
        create.findViewById(R.id.title_bar_right_btn).performClick();
        idle(1500);
        assertTrue(create.isFinishing());
        // The extra looper time and second wait let the groups tab reload before its list is read
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idle(1500);
        assertTrue(texts(list(groups), R.id.name).contains("Class 3-2"));
    }

    /** The mine tab shows her profile and her lists; "My approvals" lists the approval she is asked for. */
    @Test
    public void mineTabShowsProfileAndLists() throws Exception {
        CXSMainActivity main = loginAndOpen("13800000001", "123456");
        // Page 3 is the mine tab, which tab() reaches through tab-bar child 4.
        View mine = tab(main, 3, MineTabFragment.class).getView();
        assertEquals("Mia Chen", ((TextView) mine.findViewById(R.id.user_name)).getText().toString());
        assertTrue(texts(mine.findViewById(R.id.main_info_list), R.id.value).contains("13800000001"));

        // After the click, next() builds the approvals screen and the wait lets its list load from
        // the server.
        mine.findViewById(R.id.approval_mine).performClick();
        FragmentActivity approvals = next(main);
        idle(2000);
        assertEquals("[Please approve a new projector for Room 301.]",
                texts(approvals.findViewById(R.id.recycler_view), R.id.expand_text).toString());
    }

    /** A wrong old password is refused with the server's message; the right one changes it. */
    @Test
    public void passwordIsChanged() throws Exception {
        // settings() opens the settings screen from the mine tab's title bar.
        FragmentActivity settings = settings(loginAndOpen("13800000001", "123456"));
        settings.findViewById(R.id.change_pwd).performClick();
        FragmentActivity pwd = next(settings);
        ((TextView) pwd.findViewById(R.id.edit_input_old_pwd)).setText("111111");
        ((TextView) pwd.findViewById(R.id.edit_input_new_personal_password)).setText("abcdef");
        ((TextView) pwd.findViewById(R.id.edit_input_new_personal_password_again)).setText("abcdef");
        pwd.findViewById(R.id.title_bar_right_btn).performClick();
        // The refused change leaves the stored password at 123456.
        idle(1500);
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
        SchoolData.Teacher mia = server.data.teachers.get(0);
        assertEquals("123456", mia.password);

        ((TextView) pwd.findViewById(R.id.edit_input_old_pwd)).setText("123456");
        pwd.findViewById(R.id.title_bar_right_btn).performClick();
        idle(2500);
        assertEquals("abcdef", mia.password);
        // After a successful change the app starts the launcher, so the user must log in again.
        assertEquals(CXSLauncherActivity.class.getName(),
                shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
        // server is static and its data is shared, so the password is set back for later logins
        // that use 123456.
        mia.password = "123456";
    }

    /** She switches to her parent identity (the screen restarts as a parent), then logs out. */
    @Test
    public void identityIsSwitchedAndUserLogsOut() throws Exception {
        FragmentActivity settings = settings(loginAndOpen("13800000001", "123456"));
        // The identity row shows the current role before the switch.
        assertEquals("Teacher", text(settings.findViewById(R.id.switch_user_type), R.id.value));
        settings.findViewById(R.id.switch_user_type).performClick();
        // The switch opens a dialog listing the other roles; its first item is Parent.
        ViewGroup roles = ShadowDialog.getLatestDialog().findViewById(R.id.items_layout);
        assertEquals("Parent", text(roles.getChildAt(0), R.id.text));
        roles.getChildAt(0).performClick();
        idle(2500);
        // After the switch the session's user type is "3".
        assertEquals("3", UserSession.getInstance().getUserType());

        // The switch restarts the main screen from settings; next() builds it as the parent's
        // screen.
        CXSMainActivity parent = (CXSMainActivity) next(settings);
        View mine = tab(parent, 3, MineTabFragment.class).getView();
        assertTrue(texts(mine.findViewById(R.id.card_info_2), R.id.title).contains("Children"));

        settings = settings(parent);
        settings.findViewById(R.id.logout).performClick();
        // Logout asks for confirmation; the positive button goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_button_positive).performClick();
        idle(2500);
        // Logout starts the launcher and finishes the main screen, and refreshSession() then
        // returns false.
        assertEquals(CXSLauncherActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(parent.isFinishing());
        assertFalse(CXiaoApp.getInstance().refreshSession());
    }

    /** Logs in as the login dialog does and opens the screen the program opens after it. */
    private static CXSMainActivity loginAndOpen(String account, String password) throws Exception {
        // The observer may see loading states that carry neither data nor error; those are
        // skipped, and compareAndSet keeps only the first real result.
        final AtomicReference<Resource<LoginState>> result = new AtomicReference<>();
        new LoginViewModel().login(account, password).getResult().observeForever(new Observer<Resource<LoginState>>() {
            @Override
            public void onChanged(Resource<LoginState> r) {
                if (r != null && (r.getData() != null || r.getError() != null)) {
                    result.compareAndSet(null, r);
                }
            }
        });
        // Polls up to 200 times at 50 ms, about 10 seconds; if no result came, result.get() is
        // null and the next line throws.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            idle(50);
        }
        // The test only goes on if the login status is 1.
        assertEquals(1, result.get().getData().getStatus());
        // CXiaoApp's settings intent is used as the login flow's start intent, and setup() runs
        // create, start and resume.
        CXSMainActivity main = Robolectric.buildActivity(CXSMainActivity.class,
                CXiaoApp.getInstance().getSettingsIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle(1000);
        return main;
    }

    /**
     * Opens Class 3-1's members screen as the given user, then its title-bar button opens the
     * class info screen.
     */
    private static FragmentActivity classInfo(String account, String password) throws Exception {
        CXSMainActivity main = loginAndOpen(account, password);
        FragmentActivity members = tap(main, list(tab(main, 2, GroupsTabFragment.class)), R.id.name, "Class 3-1");
        members.findViewById(R.id.title_bar_right_img_btn).performClick();
        return next(members);
    }

    /**
     * The mine tab's right title-bar button starts the settings screen, which next() builds.
     */
    private static FragmentActivity settings(CXSMainActivity main) throws Exception {
        tab(main, 3, MineTabFragment.class).getView().findViewById(R.id.title_bar_right_img_btn).performClick();
        return next(main);
    }

    /** Taps the tab of the page and returns the page's fragment. */
    private static Fragment tab(CXSMainActivity main, int page, Class<? extends Fragment> type) throws Exception {
        ViewGroup bar = main.findViewById(R.id.tab_bar);
        // One bar child sits before page 2, so pages 0 and 1 map straight to children 0 and 1,
        // while page 2 maps to child 3 and page 3 to child 4.
        bar.getChildAt(page >= 2 ? page + 1 : page).performClick();
        idle(1500);
        // The first fragment of the right type is returned, and an AssertionError is thrown if
        // none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("not shown: " + type);
    }

    /** Creates the activity the given one started last, as the system would. */
    private static FragmentActivity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each start can be followed
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // The class comes from the intent's component name; a screen that is not a
        // FragmentActivity fails the cast.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type, intent).setup().get();
        idle(1500);
        return activity;
    }

    /** Taps the row whose view of the given id shows the text; returns what the tap started, if anything. */
    private static FragmentActivity tap(Activity screen, RecyclerView list, int id, String text) throws Exception {
        // Laying out the list first makes its rows exist as children; only rows that fit the
        // 4000-pixel height are searched.
        texts(list, id);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), id))) {
                list.getChildAt(i).performClick();
                idle(200);
                // peek is used so that a tap that starts nothing returns null without taking an
                // intent off the queue.
                return shadowOf(screen).peekNextStartedActivity() == null ? null : next(screen);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Throws if the screen has no view of that id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the row has no view of that id, so such rows are skipped by texts() and
     * tap().
     */
    private static String text(View row, int id) {
        TextView t = row.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    /** The texts of the views of the given id in the laid-out children of the view. */
    private static List<String> texts(View view, int id) {
        // The view is measured 1280 wide and at most 4000 high, then laid out at that size; the
        // view must be a ViewGroup or the cast below throws.
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1280, view.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            String t = text(group.getChildAt(i), id);
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }
}
