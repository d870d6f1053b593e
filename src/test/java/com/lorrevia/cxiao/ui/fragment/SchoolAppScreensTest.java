package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
import com.lorrevia.cxiao.ui.view.wheelview.WheelView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * S13-S16: a teacher logs in on the classroom screen, taps an app in the main screen's "+" panel and
 * works through the school-app screens it opens (class evaluation, student medals, homework, roll call).
 */
@Config(shadows = {ShadowGifInfoHandle.class, ShadowScaledResources.class}, instrumentedPackages = "pl.droidsonroids.gif")
public class SchoolAppScreensTest extends PageTest {

    @After
    public void resetPush() {
        RongIM.reset();
    }

    /** Logs Mia Chen in from the launcher's left panel and taps the app in the "+" panel. */
    private RouteActivity openApp(String name) throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        startLauncher();
        launcher.findViewById(R.id.login_entry).performClick();
        idle(200);
        LoginDialogFragment dialog = find(LoginDialogFragment.class);
        ((EditText) dialog.getView().findViewById(R.id.account)).setText("13800000001");
        ((EditText) dialog.getView().findViewById(R.id.password)).setText("123456");
        dialog.getView().findViewById(R.id.login).performClick();
        idle(1500);
        CXSMainActivity main = Robolectric.buildActivity(CXSMainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        idle(1000);
        main.findViewById(R.id.add).performClick();
        idle(300);
        View app = (View) withText(main.findViewById(R.id.add_panel_layout), name).getParent();
        AdapterView<?> grid = (AdapterView<?>) app.getParent();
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
        idle(1500);
        return a;
    }

    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
    public void s13ClassScoreAndRemarkShowOnTheClassroomScreensClassEvaluationPage() throws Exception {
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
        Intent pick = shadowOf(remark).peekNextStartedActivityForResult().intent;
        RouteActivity items = next(remark);
        tapRow(items, "On time");
        shadowOf(remark).receiveResult(pick, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
        idle(300);
        ((EditText) remark.findViewById(R.id.feed_content)).setText("Very tidy today");
        remark.findViewById(R.id.title_bar_right_btn).performClick();
        idle(2000);
        assertTrue(texts(next(remark).getWindow().getDecorView()).contains("Class 3-1|Very tidy today|"));

        // The server tells the screen that its class scores changed (push command 101).
        assertTrue(RongIM.deliverMessage(new Message(Conversation.ConversationType.SYSTEM, "screen", "RC:CmdMsg",
                CommandMessage.obtain("screen", "{\"action\":\"101\",\"appType\":\"2005\"}"), System.currentTimeMillis())));
        elapse(1500);
        View page = open("2005", null, null).getView();
        assertTrue(texts(page), texts(page).contains("8|Total score|"));
        page.findViewById(R.id.view_remarks).performClick();
        elapse(1500);
        Fragment remarks = find(ClassEvaluationRemarksDialog.class);
        assertTrue(texts(remarks.getView()), texts(remarks.getView()).contains("Very tidy today"));
    }

    private void explore(String name) throws Exception {
        RouteActivity a = openApp(name);
        System.out.println("X " + name + " 1 " + texts(screen(a)));
        Intent n = shadowOf(a).peekNextStartedActivity();
        System.out.println("X next " + n + " " + (n == null ? null : n.getExtras()));
        if (n != null) {
            RouteActivity b = next(a);
            System.out.println("X " + name + " 2 " + texts(screen(b)) + " toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void x14() throws Exception { explore("Student evaluation"); }
    @Test
    public void x15() throws Exception { explore("Homework"); }
    @Test
    public void x16() throws Exception { explore("Roll call"); }
}
