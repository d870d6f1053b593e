/*
 * Checks the launcher's home screen against ServerTest's seeded server. open builds the activity
 * with its permissions granted, then lets the device clock run while the first sync reaches the
 * server. The tests check that bind info and tile content are cached under screen/ and shown, and
 * that a tapped tile opens its page and 30 s without input brings the tiles back. They also check
 * that an all-day scheduled slot opens its page once the screen is idle and stays, and that an
 * unbound screen shows "Not bound". Tests that change server.data hold its lock and undo the
 * change in finally.
 */
package com.lorrevia.cxiao.screen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.screen.ui.fragment.AbstractPageFragment;
import com.lorrevia.cxiao.screen.ui.fragment.WeatherPageFragment;
import com.lorrevia.stub.ScreenData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The launcher's home screen over the seeded server (screen-0001 shows Room 301). */
public class LauncherTest extends ServerTest {

    /**
     * Set by open and ended in close, so each test that opened the launcher leaves none running.
     */
    private ActivityController<CXSLauncherActivity> launcher;

    /** Opens the launcher as the device does (permissions granted) and lets the sync run. */
    private CXSLauncherActivity open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.REQUEST_INSTALL_PACKAGES");
        launcher = Robolectric.buildActivity(CXSLauncherActivity.class).setup();
        // After the 5 s pass, settle is still called before any check is made.
        pass(5000);
        settle();
        return launcher.get();
    }

    @After
    public void close() {
        if (launcher != null) {
            launcher.pause().stop().destroy();
        }
    }

    /** Lets time pass on the device's clock while the server answers. */
    private static void pass(long millis) throws InterruptedException {
        // Moves the clock in 100 ms steps, sleeping 20 ms of real time before each step so server
        // replies can arrive. pass(5000), for example, is 50 steps and about 1 s of real sleep.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String text(CXSLauncherActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String cached(String path) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("file");
        // Unlike a missing-file check, this throws if the path was never cached, so an absent
        // cache fails the test.
        return new String(Files.readAllBytes(new File(dir, "screen/" + path).toPath()), StandardCharsets.UTF_8);
    }

    private static Fragment page(CXSLauncherActivity a) {
        // Returns the fragment in the view_page container, or null when no page has been opened.
        return a.getSupportFragmentManager().findFragmentById(R.id.view_page);
    }

    @Test
    public void bindInfoAndTileContentAreFetchedCachedAndShown() throws Exception {
        CXSLauncherActivity a = open();
        // granted startup permissions leave the overlay question of an unknown board open
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                a.getString(R.string.cxs_permission_draw_overlay)));
        String[] types = {"2007", "2004", "2006", "2017"};
        // Each round is 100 ms of real sleep plus one 100 ms step, so 150 rounds give at most 15 s
        // on the app clock. The loop ends as soon as the marquee reads "Welcome…" and all four
        // tiles are shown.
        for (int i = 0; i < 150 && !(text(a, R.id.marquee_text).startsWith("Welcome") && tilesShown(a, types)); i++) {
            Thread.sleep(100); // a busy machine answers later
            pass(100);
        }
        assertTrue(cached("BindInfo").contains("Room 301"));
        assertTrue(cached("AppType/2007").contains("Maths"));
        assertTrue(cached("AppType/2004").contains("Sports day"));
        // The marquee text is cached under app type 20021.
        assertTrue(cached("AppType/20021").contains("Welcome to Riverside Primary School!"));

        assertEquals("Room 301 (Class 3-1)", text(a, R.id.place_name));
        assertEquals("Riverside Primary School", text(a, R.id.school_name));
        assertEquals("Welcome to Riverside Primary School!", text(a, R.id.marquee_text));
        assertTrue(tilesShown(a, types));
    }

    private static boolean tilesShown(CXSLauncherActivity a, String... types) {
        for (String type : types) {
            // A type counts as missing when tile finds no tile of that type in the tiles view.
            if (tile(a.findViewById(R.id.tiles), type) == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void tappedTileOpensItsPageAndIdleBringsTheTilesBack() throws Exception {
        CXSLauncherActivity a = open();
        tile(a.findViewById(R.id.tiles), "2017").performClick();
        pass(20000);
        // Timeline: the touch comes 20 s after the click. At 49 s after the click, only 29 s have
        // passed since the touch, so the page is still up. Two more seconds make 31 s without
        // input, and the tiles come back.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 640, 360, 0)); // input restarts the 30 s
        pass(29000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_page).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tiles).getVisibility());
        assertTrue(page(a) instanceof WeatherPageFragment);
        assertEquals("2017", ((AbstractPageFragment) page(a)).getAppType());

        pass(2000);
        assertEquals(View.GONE, a.findViewById(R.id.view_page).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tiles).getVisibility());
    }

    @Test
    public void scheduledSlotOpensItsPageOnceTheScreenIsIdle() throws Exception {
        ScreenData.FullSetup slot = new ScreenData.FullSetup();
        // An all-day slot for type 2017, so the slot is active whenever the test runs.
        slot.appType = "2017";
        slot.beginTime = "00:00";
        slot.endTime = "23:59";
        synchronized (server.data) {
            ScreenData.of(server.data).fullSetups.add(slot);
        }
        try {
            CXSLauncherActivity a = open();
            // The slot does not open its page when the launcher opens.
            assertNull(page(a));
            pass(31000);
            // After 31 s of idle the time-tick broadcast is what triggers the check, and the page
            // opens within the next 2 s.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            pass(2000);
            assertTrue(page(a) instanceof WeatherPageFragment);
            assertEquals(View.VISIBLE, a.findViewById(R.id.view_page).getVisibility());
            pass(31000); // the idle return leaves a scheduled page alone
            assertEquals(View.VISIBLE, a.findViewById(R.id.view_page).getVisibility());
        } finally {
            synchronized (server.data) {
                // Removes the slot even if an assertion failed, so other tests see the seeded
                // schedule.
                ScreenData.of(server.data).fullSetups.remove(slot);
            }
        }
    }

    @Test
    public void unboundScreenSaysSo() throws Exception {
        synchronized (server.data) {
            // Binding the place to another screen number leaves screen-0001 unbound.
            server.data.places.get(0).screenNo = "screen-0002";
        }
        try {
            CXSLauncherActivity a = open();
            // The cached bind info keeps the server's answer code "2", while the view shows "Not
            // bound", an empty school name and no tiles.
            assertTrue(cached("BindInfo").contains("\"code\":\"2\""));
            assertEquals("Not bound", text(a, R.id.place_name));
            assertEquals("", text(a, R.id.school_name));
            assertNull(tile(a.findViewById(R.id.tiles), "2007"));
        } finally {
            synchronized (server.data) {
                server.data.places.get(0).screenNo = null;
            }
        }
    }
}
