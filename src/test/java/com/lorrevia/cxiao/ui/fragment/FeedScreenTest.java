package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.screen.ui.CXSMainActivity;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.stub.SchoolAppData;
import com.lorrevia.stub.SchoolServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The school-app screens a teacher reaches after logging in on the screen: she logs in as the
 * program does (LoginViewModel.login), CXSMainActivity opens with the intent the program builds
 * (CXSConfig.getSettingsIntent) on its first tab, the feeds; screens it starts open in RouteActivity.
 */
abstract class FeedScreenTest extends ServerTest {

    /** Each test starts from the seeded school: the tests change its feeds. */
    @Before
    public void seededServer() throws Exception {
        server.shutdown();
        server = new SchoolServer();
        server.data.seedDefault();
        server.start();
    }

    /** Lets background work run and Robolectric's clock move on by about the given time. */
    protected static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static SchoolAppData app() {
        return SchoolAppData.of(server.data);
    }

    /** The seeded feed of that type (1003 notice, 1002 share, 1016 approval, 1009 leave). */
    static SchoolAppData.Feed seeded(String type) {
        for (SchoolAppData.Feed f : app().feeds) {
            if (type.equals(f.type)) {
                return f;
            }
        }
        return null;
    }

    static CXSMainActivity openFeeds(String account, String password) throws InterruptedException {
        logIn(account, password);
        CXSMainActivity main = Robolectric.buildActivity(CXSMainActivity.class,
                CXiaoApp.getInstance().getSettingsIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle(1500);
        return main;
    }

    /** Opens the screen the activity started last, as the system would. */
    static RouteActivity next(Activity from) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        for (int i = 0; i < 200 && intent == null; i++) {
            idle(50);
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("nothing started", intent);
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
        idle(1000);
        return route;
    }

    /** What a test waits for. */
    interface Check {
        boolean ok() throws Exception;
    }

    /** Lets the program work until the check holds (at most 10 s), and asserts it. */
    static void until(Check check) throws Exception {
        for (int i = 0; i < 200 && !check.ok(); i++) {
            idle(50);
        }
        assertTrue(check.ok());
    }

    /** The card of the list under root whose text is content, once it shows (at most 30 s, as a busy machine loads late; or null). */
    static View card(final View root, final String content) throws Exception {
        for (int i = 0; i < 600 && cardNow(root, content) == null; i++) {
            idle(50);
        }
        return cardNow(root, content);
    }

    /** True once the list under root shows no card with that text. */
    static boolean gone(final View root, final String content) throws Exception {
        until(new Check() {
            @Override
            public boolean ok() {
                return cardNow(root, content) == null;
            }
        });
        return true;
    }

    private static View cardNow(View root, String content) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int c = 0; c < list.getChildCount(); c++) {
                if (find(list.getChildAt(c), content) != null) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    /** The visible view under root showing exactly text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the dialog showing last (action sheet, confirmation) that reads text. */
    static void tapInDialog(String text) throws InterruptedException {
        for (int i = 0; i < 200 && (ShadowDialog.getLatestDialog() == null
                || find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) == null); i++) {
            idle(50);
        }
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps the view under root that reads text (or the row that holds it). */
    static void tapText(View root, String text) throws InterruptedException {
        View v = find(root, text);
        for (int i = 0; i < 200 && v == null; i++) {
            idle(50);
            v = find(root, text);
        }
        assertNotNull(text, v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle(500);
    }

    static void tap(View card, int id) throws InterruptedException {
        card.findViewById(id).performClick();
        idle(500);
    }

    static String text(View card, int id) {
        View v = card.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    static boolean shown(View card, int id) {
        return card.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
