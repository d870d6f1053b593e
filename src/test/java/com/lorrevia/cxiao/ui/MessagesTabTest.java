/*
 * Robolectric tests of the main app's messages tab, with the IM's conversations and messages
 * seeded into the RongIM stub before the screen opens. openMessages logs in through LoginViewModel
 * against the ServerTest server, opens CXSMainActivity with the app's settings intent and taps tab
 * 1. Tapping a row yields an intent that is resolved and built into a ConversationActivity, as the
 * system would start it. Each activity is built through open(controller), which records its
 * controller so the @After method can destroy every screen and then call RongIM.reset(). The badge
 * and rows helpers turn the tab's badge and each list row into strings the tests compare.
 */
package com.lorrevia.cxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.model.UserRepository;
import com.lorrevia.cxiao.screen.ui.CXSMainActivity;
import com.lorrevia.cxiao.ui.viewmodel.LoginViewModel;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIConversation.UnreadRemindType;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The messages tab of a logged-in teacher lists her IM conversations with their unread
 * counts, the tab's badge shows the total, and a tapped conversation opens with its messages.
 */
public class MessagesTabTest extends ServerTest {

    /**
     * Controllers of every activity built during a test, in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeAndForget() {
        // Screens are torn down before RongIM.reset() runs, so none of them is still live when the
        // IM stub is reset.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        RongIM.reset();
    }

    @Test
    public void listsConversationsWithUnreadCountsAndOpensOne() throws Exception {
        long now = System.currentTimeMillis();
        // The private conversation is the newest and has 2 counted unread messages; the group is a
        // minute older and has 1.
        RongIM.seedConversation(new UIConversation(ConversationType.PRIVATE, "13800000002", "Leo Wang",
                now, 2, UnreadRemindType.REMIND_WITH_COUNTING));
        RongIM.seedConversation(new UIConversation(ConversationType.GROUP, "g31", "Class 3-1",
                now - 60000, 1, UnreadRemindType.REMIND_WITH_COUNTING));
        // Two messages belong to the private conversation, a second apart, and one to the group.
        RongIM.seedMessage(new Message(ConversationType.PRIVATE, "13800000002", "RC:TxtMsg",
                TextMessage.obtain("Is the trip on Friday?"), now - 1000));
        RongIM.seedMessage(new Message(ConversationType.GROUP, "g31", "RC:TxtMsg",
                TextMessage.obtain("Class photo at ten"), now - 60000));
        RongIM.seedMessage(new Message(ConversationType.PRIVATE, "13800000002", "RC:TxtMsg",
                TextMessage.obtain("Bring a coat"), now));

        CXSMainActivity main = openMessages();
        // The tab badge sums the counted unread messages: 2 + 1 = 3.
        assertEquals("3", badge(main));
        ListView list = main.findViewById(R.id.rc_list);
        // The newer conversation comes first, and each row is written as its title, a space and
        // its unread count.
        assertEquals("Leo Wang 2, Class 3-1 1", rows(list));

        Activity chat = open(main, list, 0);
        assertEquals("Leo Wang", title(chat));
        // The message list is looked up inside rc_content_frame because it shares the id rc_list
        // with the conversation list.
        ListView messages = chat.findViewById(R.id.rc_content_frame).findViewById(R.id.rc_list);
        // Older first: the message from now - 1000 precedes the one from now.
        assertEquals("Is the trip on Friday?", messages.getItemAtPosition(0));
        assertEquals("Bring a coat", messages.getItemAtPosition(1));
        // The group's message does not appear, so only the two private messages are listed.
        assertEquals(2, messages.getCount());
    }

    /**
     * A conversation the IM gives no title is named by the IM's user cache (private chat), one with
     * an empty title by its id (group).
     */
    @Test
    public void untitledConversationsTakeTheCachedNameOrTheirId() throws Exception {
        // The private conversation has a null title and the group an empty one.
        RongIM.seedConversation(new UIConversation(ConversationType.PRIVATE, "13800000002", null,
                0, 1, UnreadRemindType.REMIND_WITH_COUNTING));
        RongIM.seedConversation(new UIConversation(ConversationType.GROUP, "g31", "",
                0, 1, UnreadRemindType.REMIND_WITH_COUNTING));
        // The user cache is filled before the main screen opens, so the name is available when the
        // chat opens.
        RongUserInfoManager.getInstance().putUserInfo(new UserInfo("13800000002", "Leo Wang"));
        CXSMainActivity main = openMessages();
        ListView list = main.findViewById(R.id.rc_list);
        assertEquals("Leo Wang", title(open(main, list, 0)));
        // Row 1 is the group, so its title falls back to its id.
        assertEquals("g31", title(open(main, list, 1)));
    }

    /**
     * A conversation without unread messages shows no badge, one that reminds without counting a
     * blank dot; with no conversation at all the list shows the app's empty state and the tab no badge.
     */
    @Test
    public void badgesFollowTheRemindTypeAndAnEmptyListSaysSo() throws Exception {
        CXSMainActivity main = openMessages();
        // With nothing seeded, the tab shows no badge.
        assertEquals(null, badge(main));
        ListView list = main.findViewById(R.id.rc_list);
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        // The empty view's first child shows the app's own empty-content text.
        assertEquals(main.getString(R.string.cxs_empty_content),
                ((TextView) ((ViewGroup) list.getEmptyView()).getChildAt(0)).getText().toString());

        // A system conversation with 4 unread that only reminds, and a private one with no unread.
        RongIM.seedConversation(new UIConversation(ConversationType.SYSTEM, "notices", "Notices",
                0, 4, UnreadRemindType.REMIND_ONLY));
        RongIM.seedConversation(new UIConversation(ConversationType.PRIVATE, "13800000002", "Leo Wang",
                0, 0, UnreadRemindType.REMIND_WITH_COUNTING));
        // A new main screen is opened so the list is built from the new seeds; the first one stays
        // recorded and is destroyed after the test.
        main = openMessages();
        list = main.findViewById(R.id.rc_list);
        // The reminding row's badge shows with empty text, giving "Notices " then ", ", and the
        // private row's hidden badge gives "-", hence "Notices , Leo Wang -".
        assertEquals("Notices , Leo Wang -", rows(list));
    }

    /** Mia logs in as the program does, her main screen opens, she taps the messages tab. */
    private CXSMainActivity openMessages() throws InterruptedException {
        // The observer fills this when the login result arrives, and the loop below polls it.
        final AtomicReference<UserRepository.LoginState> done = new AtomicReference<>();
        new LoginViewModel().login("13800000001", "123456").getResult()
                .observeForever(new CXResponseObserver<UserRepository.LoginState>() {
                    @Override
                    public void onData(UserRepository.LoginState state) {
                        done.set(state);
                    }
                });
        // Up to 100 steps of 50 ms, that is about 5 s, for the login to answer.
        for (int i = 0; i < 100 && done.get() == null; i++) {
            idleFor(50);
        }
        // The test goes on only when the login state's status is 1.
        assertEquals(1, done.get().getStatus());
        // The intent from CXiaoApp's getSettingsIntent is the one the main screen is built with.
        CXSMainActivity main = open(Robolectric.buildActivity(CXSMainActivity.class,
                CXiaoApp.getInstance().getSettingsIntent(RuntimeEnvironment.getApplication())));
        tab(main).performClick();
        idleFor(500);
        return main;
    }

    /** Taps the row and opens the screen its intent resolves to, as the system would. */
    private Activity open(CXSMainActivity main, ListView list, int row) throws InterruptedException {
        // Position and id are both the row index.
        list.performItemClick(list.getChildAt(row), row, row);
        // Robolectric records the started intent but does not launch it, so the test takes it from
        // the shadow and builds the activity itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent must resolve, through the package manager, to ConversationActivity before
        // that activity is built from it.
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return open(Robolectric.buildActivity(ConversationActivity.class, intent));
    }

    private static String title(Activity chat) {
        return ((TextView) chat.findViewById(R.id.title_bar_title)).getText().toString();
    }

    private <A extends Activity> A open(ActivityController<A> controller) throws InterruptedException {
        // The controller is recorded before setup, so the @After method also tears down a screen
        // whose setup fails.
        opened.add(controller);
        A activity = controller.setup().get();
        // 1500 ms let the new screen's loading finish before it is read.
        idleFor(1500);
        return activity;
    }

    /** The messages tab of the tab bar. */
    private static View tab(CXSMainActivity main) {
        // The messages tab is child 1 of the tab bar.
        return ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(1);
    }

    /** The messages tab's badge, or null when hidden. */
    private static String badge(CXSMainActivity main) {
        TextView badge = tab(main).findViewById(R.id.unread_indicator);
        // Both INVISIBLE and GONE count as hidden and give null.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    /** Each row's title and its badge ("-" when hidden). */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView unread = row.findViewById(R.id.unread);
            // Children without an R.id.unread view add nothing to the string.
            if (unread == null) {
                continue;
            }
            // The separator goes before every row but the first.
            sb.append(sb.length() > 0 ? ", " : "")
                    .append(((TextView) row.findViewById(R.id.rc_conversation_title)).getText()).append(' ')
                    .append(unread.getVisibility() == View.VISIBLE ? unread.getText() : "-");
        }
        return sb.toString();
    }

    /**
     * Runs in 20 ms steps and rounds up: idleFor(50) takes three steps, 60 ms of sleep and looper
     * time.
     */
    private static void idleFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
