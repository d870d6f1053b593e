/*
 * Checks the screen's push connection and the commands the server sends over it, against
 * ServerTest's stub server. The screen fetches its token from the server and connects with it,
 * even before the launcher is built. Commands arrive as RongIM command messages carrying JSON:
 * action 101 with an appType refetches that type's cached content, 102 refreshes the shown place
 * name, and 103 starts CXSAppUpdateService. A rejected token is cleared and fetched again after
 * growing delays, and an unbound screen keeps asking until it is bound. The helpers move the main
 * looper's clock in different ways, and each test picks the one that matches its timing: clock,
 * await or until. The tests change server.data only while holding its lock.
 */
package com.lorrevia.cxiao.screen.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.screen.CXSConfig;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.screen.system.CXSAppUpdateService;
import com.lorrevia.cxiao.screen.ui.CXSLauncherActivity;
import com.lorrevia.stub.ScreenData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

/** The screen's own push connection and the commands the server sends through it. */
public class PushScreenRepositoryTest extends ServerTest {

    /**
     * Only the first test builds the launcher; in the other tests it stays null and close skips
     * it.
     */
    private ActivityController<CXSLauncherActivity> launcher;

    @After
    public void close() {
        if (launcher != null) {
            // Ends the activity in lifecycle order so a later test starts with no launcher
            // running.
            launcher.pause().stop().destroy();
        }
        // RongIM's connection state is static, so it is reset after each test to keep a connected
        // or rejected token from leaking into the next one.
        RongIM.reset();
    }

    @Test
    public void screenConnectsWithItsTokenAndRunsCommands() throws Exception {
        until(() -> RongIM.getConnectedToken() != null);
        assertEquals("rc-screen-301", RongIM.getConnectedToken());
        // The token the connection used is the same one stored in the config's screen settings.
        assertEquals("rc-screen-301", CXSConfig.Companion.getInstance().logDeviceInfo().getScreenSettings().getScreenToken());

        // The launcher, as the device opens it (its permissions granted).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.REQUEST_INSTALL_PACKAGES");
        launcher = Robolectric.buildActivity(CXSLauncherActivity.class).setup();
        // Waits for the first sync to finish, so that "Fire drill" can later appear only through
        // the command's refetch.
        until(() -> cached("AppType/2004").contains("Sports day"));
        synchronized (server.data) {
            ScreenData.Message notice = new ScreenData.Message();
            notice.msgUuid = "n-3";
            notice.type = "1-2";
            notice.title = "Fire drill";
            ScreenData.of(server.data).messages.get("2004").add(notice);
            // Both changes are made on the server only; the screen sees them only after the
            // matching command.
            server.data.places.get(0).name = "Science Lab";
        }
        // Action 101 names one app type, and only that type's cache is checked for the new notice.
        command("{\"action\":\"101\",\"appType\":\"2004\"}");
        until(() -> cached("AppType/2004").contains("Fire drill"));
        assertTrue(cached("AppType/2004").contains("Fire drill"));

        command("{\"action\":\"102\"}");
        until(() -> placeName().startsWith("Science Lab"));
        // The shown text is the place name followed by the class in parentheses.
        assertEquals("Science Lab (Class 3-1)", placeName());

        // Checked with no clock step, so the service must be started while the message is being
        // delivered.
        command("{\"action\":\"103\"}");
        assertEquals(CXSAppUpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void rejectedTokenIsDroppedAndFetchedAgainWithBackOff() throws Exception {
        // From now on the stub refuses this token, so connecting with it ends in TOKEN_INCORRECT.
        RongIM.rejectToken("rc-screen-301");
        final int before = server.getRequestCount();
        clock(300);
        await(() -> server.getRequestCount() == before + 1 && status() == ConnectionStatus.TOKEN_INCORRECT);
        // After the refusal the stored token is cleared to the empty string.
        assertEquals("", CXSConfig.Companion.getInstance().logDeviceInfo().getScreenSettings().getScreenToken());
        // Worked timing: the retry falls due 1250 ms after the refusal, so at 1200 ms no new
        // request has been made and 50 ms more brings it. The next delay doubles to 2500 ms,
        // checked at 2450 ms and again 50 ms later.
        clock(1200); // the first retry comes 1.25 s later, the next 2.5 s after that
        assertEquals(before + 1, server.getRequestCount());
        clock(50);
        await(() -> server.getRequestCount() == before + 2 && status() == ConnectionStatus.TOKEN_INCORRECT);
        clock(2450);
        assertEquals(before + 2, server.getRequestCount());
        clock(50);
        await(() -> server.getRequestCount() == before + 3);
        assertEquals(before + 3, server.getRequestCount());
    }

    @Test
    public void unboundScreenAsksAgainUntilItIsBound() throws Exception {
        synchronized (server.data) {
            // Binding the place to another screen number leaves this screen unbound. The finally
            // block sets it back to null so a failure cannot leave later tests unbound.
            server.data.places.get(0).screenNo = "screen-0002";
        }
        try {
            final int before = server.getRequestCount();
            clock(300);
            // The first request gets the unbound answer, and the screen does not connect.
            await(() -> server.getRequestCount() == before + 1);
            synchronized (server.data) {
                server.data.places.get(0).screenNo = null;
            }
            // Rebinding alone does nothing. The retry due 1.25 s later fetches the token, and the
            // connection then follows.
            clock(1250);
            await(() -> RongIM.getConnectedToken() != null);
            assertEquals("rc-screen-301", RongIM.getConnectedToken());
        } finally {
            synchronized (server.data) {
                server.data.places.get(0).screenNo = null;
            }
        }
    }

    private static ConnectionStatus status() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    /** Moves the app's clock on, then gives what that started a moment to reach the server. */
    private static void clock(long millis) throws InterruptedException {
        // idleFor moves the looper's clock and runs whatever falls due. The 300 ms real sleep lets
        // the network calls this started, which run off the main looper, reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(300);
    }

    /** Waits (at most 2 s) on the app's clock as it stands, running what is due, until done. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // idle() runs only tasks that are already due and never moves the clock, so no retry can
        // fire during the wait. The back-off test needs this. The limit is 100 rounds of 20 ms,
        // about 2 s of real time.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String placeName() {
        return ((TextView) launcher.get().findViewById(R.id.place_name)).getText().toString();
    }

    private static void command(String json) {
        assertTrue(RongIM.deliverMessage(new Message(Conversation.ConversationType.SYSTEM, "screen", "RC:CmdMsg",
                CommandMessage.obtain("screen", json), System.currentTimeMillis())));
    }

    /** What the app cached under screen/path ("" while nothing is). */
    private static String cached(String path) {
        // The cache sits under the "file" external files directory, in screen/ followed by the
        // path.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("file"), "screen/" + path);
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A file that does not exist yet reads as "", so contains() stays false and the
            // waiting loops keep going.
            return "";
        }
    }

    /** Lets the app's clock run, 50 ms a step, while its network calls complete, until done (at most 15 s). */
    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The limit is 300 steps of 50 ms, or 15 s on the app's clock, plus 20 ms of real sleep
        // per step for network replies.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
