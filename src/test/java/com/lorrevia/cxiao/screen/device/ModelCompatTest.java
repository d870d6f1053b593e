/*
 * Checks how each board model reacts when the launcher starts and how it carries out a request: a
 * C3 is seen through the broadcasts the app sends, an rk3188 through the requests ShadowCXSNative
 * records, and an rk3288 through the requests SmdtManager records. Each test opens the launcher on
 * one board with DeviceTest's open, then reaches the settings view through the more-info view and
 * a password. The rk3288 test also turns the screen off from settings and checks that a touch
 * turns it back on.
 */
package com.lorrevia.cxiao.screen.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.smdt.SmdtManager;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxsnative.ShadowCXSNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What each board does at the launcher's start, and how it takes a request (C3 broadcasts, rk3188 native library, rk3288 SMDT SDK). */
public class ModelCompatTest extends DeviceTest {

    @Test
    public void eachBoardRebootsItsOwnWay() throws Exception {
        open(C3);
        // The same click on the reboot button is used for all three boards, so only the recorded
        // request differs between them.
        settings("PLACEHOLDER_PASSWORD_1").findViewById(R.id.reboot).performClick();
        assertTrue(broadcasts().contains("com.hra.reboot"));

        open(RK3188);
        settings("PLACEHOLDER_PASSWORD_1").findViewById(R.id.reboot).performClick();
        // On rk3188 the reboot shows up only as a request to the native library, not as a
        // broadcast.
        assertTrue(ShadowCXSNative.getRequests().contains("reboot"));

        open(RK3288);
        settings("PLACEHOLDER_PASSWORD_1").findViewById(R.id.reboot).performClick();
        assertTrue(SmdtManager.getRequests().contains("reboot reboot"));
    }

    @Test
    public void rk3188HidesTheNavigationBarAndWarnsWithoutRoot() throws Exception {
        open(RK3188);
        // Index 0 means hiding the navigation bar is the first native request this board makes
        // once the launcher opens.
        assertEquals("navigationBar false", ShadowCXSNative.getRequests().get(0));
        assertNotNull(findText(dialog(), "not rooted"));
    }

    @Test
    public void rk3288LightsTheScreenAtStartAndAtATouchAfterItWentOff() throws Exception {
        open(RK3288);
        // Exactly one request is recorded at start, the backlight turned on.
        assertEquals(Arrays.asList("backlight 1"), SmdtManager.getRequests());

        settings("tk-service-test").findViewById(R.id.screen_off_test).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The list keeps every request since start: on at start, off from the test button, then on
        // again from the touch on the open dialog.
        assertEquals(Arrays.asList("backlight 1", "backlight 0", "backlight 1"), SmdtManager.getRequests());
    }

    /** More info, settings, then the password: the settings' view. */
    private View settings(String password) throws Exception {
        action(openMoreInfo(), 4);
        return enterPassword(password).getView();
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Only the action of each broadcast the application has sent is kept, in the order sent.
        for (Intent intent : shadowOf(launcher.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
