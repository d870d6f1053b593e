/*
 * Opens the more-info dialog on a C3 device and checks its screen details, its QR payload, the
 * network check and the card-id reader. open, openMoreInfo, action, swipe and dialog come from
 * DeviceTest. action takes an entry number: 2 runs the network check and 5 reads a card.
 */
package com.lorrevia.cxiao.screen.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrevia.cxiao.screen.device.DeviceTest;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.stub.ScreenData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The more-info dialog from the launcher's settings entry. */
public class MoreInfoTest extends DeviceTest {

    @Test
    public void showsTheScreenAndChecksTheNetwork() throws Exception {
        open(C3);
        // The screen number is taken from the clientId header of the first request the device
        // makes.
        String screenNo = server.takeRequest().getHeader("clientId");
        MoreInfoFragment info = openMoreInfo();

        assertEquals("Screen ID: " + screenNo, text(info, R.id.device_info_id));
        assertEquals("Bound to: Room 301", text(info, R.id.device_info_bind));
        assertEquals("Version: 1.2.9", text(info, R.id.device_info_ver).trim());
        JsonObject qr = new JsonParser().parse(readQr(info)).getAsJsonObject();
        assertEquals(screenNo, qr.get("screenNo").getAsString());
        // The url must end with the screen number and with the key carried in the same QR payload.
        assertTrue(qr.get("url").getAsString().endsWith("?screenNo=" + screenNo + "&key=" + qr.get("key").getAsString()));

        // A 204 reply to the ping counts as a working network. Any other status, such as the 200
        // set below, is reported as a sign-in page.
        action(info, 2);
        assertEquals("The network is working", ShadowToast.getTextOfLatestToast());
        synchronized (server.data) {
            ScreenData.of(server.data).pingStatus = 200; // a captive portal answers instead
        }
        action(info, 2);
        assertEquals("Connected, but the network asks you to sign in", ShadowToast.getTextOfLatestToast());
        synchronized (server.data) {
            // Puts 204 back, so the data does not keep the 200 after this test.
            ScreenData.of(server.data).pingStatus = 204;
        }
    }

    @Test
    public void readsTheIdOfTheNextCard() throws Exception {
        open(C3);
        MoreInfoFragment info = openMoreInfo();
        action(info, 5);
        assertNotNull(findText(dialog(), "Hold a card"));

        // 12345678 is shown padded to ten digits, and the dialog stays open after the read.
        swipe(12345678L);
        assertNotNull(findText(dialog(), "Card ID: 0012345678"));
        assertNotNull(info.getDialog());
    }

    private static String text(MoreInfoFragment info, int id) {
        return ((TextView) info.getView().findViewById(id)).getText().toString();
    }
}
