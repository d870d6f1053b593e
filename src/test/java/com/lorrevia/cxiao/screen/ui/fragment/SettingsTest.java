/*
 * Tests of the password prompt reached from action 4 of the more-info dialog on a C3 board, built
 * on DeviceTest's open, openMoreInfo, action, enterPassword and pass helpers. The first test reads
 * the key from the dialog's QR code and enters the code DeviceHelper derives from it. It then
 * checks that the settings open without the factory test button, and that the sound toggle is
 * saved and broadcast once. The second test shows that a wrong password yields no settings and a
 * toast, while a service password shows the factory test tools and hides the browser button.
 */
package com.lorrevia.cxiao.screen.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.gson.JsonParser;
import com.lorrevia.cxiao.screen.device.DeviceTest;
import com.lorrevia.cxiao.screen.device2.DeviceHelper;
import com.lorrevia.cxiao.screen.rel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** The settings password opens the protected settings; a sound change is saved and broadcast. */
public class SettingsTest extends DeviceTest {

    @Test
    public void theScreensSecureCodeOpensSettingsWhereTheSoundIsSaved() throws Exception {
        open(C3);
        // Taken before the dialog opens, so the time elapsed afterwards bounds any clock-derived
        // key.
        long opened = System.currentTimeMillis();
        MoreInfoFragment info = openMoreInfo();
        String key = new JsonParser().parse(readQr(info)).getAsJsonObject().get("key").getAsString();
        // a random key, not the last five digits of the clock when the dialog opened
        assertTrue(Math.floorMod(Long.parseLong(key) - opened, 100000L) > System.currentTimeMillis() - opened);
        action(info, 4);
        // the code the school's portal shows for the scanned key
        View settings = enterPassword(DeviceHelper.INSTANCE.encodeKey(key)).getView();
        assertFalse(settings.findViewById(R.id.reset_factory_test).isShown());

        final AtomicInteger broadcasts = new AtomicInteger();
        // The receiver is registered before the click so the broadcast the click sends is counted.
        LocalBroadcastManager.getInstance(launcher).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("com.lorrevia.cxiao.screen.rel.action.VIDEO_SOUND_PROP_CHANGED"));
        settings.findViewById(R.id.video_sound_value).performClick();
        // pass lets the click's save and broadcast run before either is checked.
        pass(100);
        assertTrue(launcher.getSharedPreferences("cxs_def", Context.MODE_PRIVATE).getBoolean("video_sound_on", false));
        // Exactly one broadcast, so a toggle that broadcast twice would fail here.
        assertEquals(1, broadcasts.get());
    }

    @Test
    public void aWrongPasswordIsRefusedAndAServicePasswordOpensTheTestTools() throws Exception {
        open(C3);
        action(openMoreInfo(), 4);
        // enterPassword returns null when no settings page opens.
        assertNull(enterPassword("12345"));
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());

        action(openMoreInfo(), 4);
        View settings = enterPassword("PLACEHOLDER_PASSWORD_1").getView();
        assertTrue(settings.findViewById(R.id.reset_factory_test).isShown());
        assertFalse(settings.findViewById(R.id.start_browser).isShown());
    }
}
