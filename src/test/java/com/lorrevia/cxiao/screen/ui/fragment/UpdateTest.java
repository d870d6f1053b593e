/*
 * Tests the update flow on DeviceTest boards, with releases offered by the stub server's
 * ScreenData. The download helper goes through More info, action 1, and the update dialog's
 * Download button, then lets 3 s pass. installs collects the install requests recorded by the
 * board stub SmdtManager. The tests check that a good release is saved byte for byte and sent for
 * install, and that a release whose MD5 does not match is refused with no install request. On a C3
 * board with no newer app, the same action finds an offered system update and downloads it.
 */
package com.lorrevia.cxiao.screen.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.smdt.SmdtManager;
import android.os.Build;
import android.view.View;

import com.lorrevia.cxiao.screen.device.AppUpdateRepository;
import com.lorrevia.cxiao.screen.device.DeviceTest;
import com.lorrevia.stub.ScreenData;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** A release the server offers is downloaded, its MD5 checked and handed to the board's installer. */
public class UpdateTest extends DeviceTest {
    /**
     * These bytes are served as the release file and compared with what is saved on the device.
     */
    private final byte[] apk = "release 130 of the screen app".getBytes();

    @Test
    public void anOfferedReleaseIsDownloadedCheckedAndInstalled() throws Exception {
        open(RK3288);
        synchronized (server.data) {
            // offerAppUpdate returns the offer, which the next test alters before the download
            // starts.
            ScreenData.of(server.data).offerAppUpdate(server, "130", "/files/app-130.apk", apk);
        }
        View dialog = download();

        File saved = AppUpdateRepository.Companion.getApkFile(launcher);
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertNotNull(findText(dialog, "Download complete"));
        assertEquals(Collections.singletonList("install " + saved.getPath()), installs());
    }

    @Test
    public void aDamagedDownloadIsRefused() throws Exception {
        open(RK3288);
        synchronized (server.data) {
            // The offer's MD5 is taken from other bytes, so the downloaded file cannot match it.
            ScreenData.of(server.data).offerAppUpdate(server, "130", "/files/app-130.apk", apk).md5 =
                    ScreenData.md5("another file".getBytes());
        }
        download();

        // dialog() is read again because the error shows after the download.
        assertNotNull(findText(dialog(), "checksum mismatch"));
        // A refused file gives an empty list: the installer is never called.
        assertEquals(Collections.emptyList(), installs());
    }

    @Test
    public void onC3AnUpToDateAppLooksForASystemUpdate() throws Exception {
        // Build.DISPLAY is set to "V2.0.1", and the offer below is given "2.0.1", so the system
        // update can apply to this board.
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "V2.0.1"); // the board's OS version
        open(C3);
        synchronized (server.data) {
            // With no app version on offer, the check-update action goes on to the system update.
            server.data.appVersion = null; // no newer app
            ScreenData.of(server.data).offerOsUpdate(server, "2.0.1", "202", "/files/os-202.zip", apk);
        }
        action(openMoreInfo(), 1);
        assertNotNull(findText(dialog(), "New system version 202"));
        findText(dialog(), "Download").performClick();
        pass(3000);

        // The system update file is saved where AppUpdateRepository points, with the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(AppUpdateRepository.Companion.getOsUpdateFile(launcher).toPath()));
        assertNotNull(findText(dialog(), "Install it now?"));
    }

    /** More info, check update, then the update dialog's download button; returns that dialog. */
    private View download() throws Exception {
        // Action 1 of the more-info dialog is the check-update action.
        action(openMoreInfo(), 1);
        View dialog = dialog();
        assertNotNull(findText(dialog, "New app version 130"));
        findText(dialog, "Download").performClick();
        // 3 s of passing time let the download and checksum finish before the caller asserts.
        pass(3000);
        return dialog;
    }

    private static java.util.List<String> installs() {
        java.util.List<String> installs = new java.util.ArrayList<>();
        // Only requests starting with "install " are kept, in recorded order, so other board
        // requests do not affect the expected lists.
        for (String request : SmdtManager.getRequests()) {
            if (request.startsWith("install ")) {
                installs.add(request);
            }
        }
        return installs;
    }
}
