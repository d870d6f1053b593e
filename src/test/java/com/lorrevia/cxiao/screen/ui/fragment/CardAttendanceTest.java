/*
 * Opens the attendance page (app 2009) on a C3 board and writes reader frames into a ttyUSB0 file
 * in a temporary folder as card swipes. A bound card shows the pupil, adds a punch to the server
 * data, and after 5 s the page returns to its clock. An unknown card gives a toast and adds no
 * punch. cardReader runs before each test, so the model, port directory and app are all set before
 * startLauncher.
 */
package com.lorrevia.cxiao.screen.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.lorrevia.cxiao.screen.api.model.ScreenTimeSetup;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.stub.ScreenData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** A card held to the reader (C3 board, /dev/ttyUSB0) while the attendance page is open. */
public class CardAttendanceTest extends PageTest {
    @Rule
    public TemporaryFolder dev = new TemporaryFolder();
    /**
     * cardReader creates this file fresh for each test, and swipe appends frames to it.
     */
    private File port;

    @Before
    public void cardReader() throws Exception {
        ShadowBuild.setModel("C3");
        System.setProperty("serialport.dir", dev.getRoot().getPath());
        port = dev.newFile("ttyUSB0");
        addApp("2009", "Attendance", null);
    }

    /** The reader's frame: 0x55 0xAA, the card number in 4 bytes, their XOR. */
    private void swipe(long card) throws Exception {
        // For card 12345 (0x3039) the bytes are 55 AA 00 00 30 39, and the checksum is 30^39 = 09.
        byte[] frame = {0x55, (byte) 0xAA, (byte) (card >> 24), (byte) (card >> 16), (byte) (card >> 8), (byte) card, 0};
        frame[6] = (byte) (frame[2] ^ frame[3] ^ frame[4] ^ frame[5]);
        try (FileOutputStream out = new FileOutputStream(port, true)) {
            out.write(frame);
        }
        // Lets the frame be read and the punch request finish before the asserts.
        elapse(1500);
    }

    @Test
    public void swipedCardShowsThePupilAndIsRecordedThenTheClockReturns() throws Exception {
        startLauncher();
        // opened for the arrival slot, as the schedule does; with no slot the clock picks departure from 15:00
        View page = open("2009", null, new Gson().fromJson("{\"type\":\"comeSchool\"}", ScreenTimeSetup.TimeSlot.class)).getView();
        swipe(90000010L); // Anna Li's card 0090000010

        assertTrue(texts(page), texts(page).contains("Anna Li"));
        assertFalse(texts(page).contains(launcher.getString(R.string.cxs_card_attendance_in_punch)));
        // The newest punch is the last one in the server's list. Its cardId is the card number
        // padded to ten digits.
        List<ScreenData.Punch> punches = ScreenData.of(server.data).punches;
        ScreenData.Punch punch = punches.get(punches.size() - 1);
        assertEquals("0090000010", punch.cardId);
        assertEquals("Anna Li", punch.userName);

        // Five seconds of main-looper time is enough for the page to drop the pupil and show the
        // in-punch label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(texts(page).contains("Anna Li"));
        assertTrue(texts(page).contains(launcher.getString(R.string.cxs_card_attendance_in_punch)));
    }

    @Test
    public void unknownCardShowsNotBound() throws Exception {
        startLauncher();
        View page = open("2009", null, null).getView();
        // Counts the punches first, so the later check shows that the unknown card added none.
        int punches = ScreenData.of(server.data).punches.size();
        swipe(12345L);

        assertEquals(launcher.getString(R.string.cxs_card_not_bound), ShadowToast.getTextOfLatestToast());
        assertEquals(punches, ScreenData.of(server.data).punches.size());
        assertTrue(texts(page).contains(launcher.getString(R.string.cxs_card_attendance_in_punch)));
    }
}
