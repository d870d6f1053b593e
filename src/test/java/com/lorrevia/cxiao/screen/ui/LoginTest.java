/*
 * Drives the launcher and main activities under Robolectric through password login, refused
 * logins, card login through a port file in a temporary folder, and both ways of logging out. Each
 * test starts the launcher itself, so the launcher field is set per test and login needs
 * startLauncher to have run first. Every click or write is followed by idle with a wait, so
 * asynchronous replies arrive before the asserts. Logged-in state is checked in three places that
 * must agree: the UserSession singleton, the settings row under key "2", and the next started
 * activity.
 */
package com.lorrevia.cxiao.screen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.ShadowGifInfoHandle;
import com.lorrevia.cxiao.ShadowScaledResources;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.model.database.dao.SettingItemDao;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.screen.ui.fragment.LoginDialogFragment;
import com.lorrevia.cxiao.ui.fragment.PublishShareFragment;
import com.lorrevia.data.provider.DaoFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * A teacher logs in from the launcher's left panel (account and password, or a card on
 * the reader), gets the main screen (four tabs, her name, the "+" panel of her apps), and logs out
 * with the floating button or by 90 s without input.
 */
@Config(shadows = {ShadowGifInfoHandle.class, ShadowScaledResources.class}, instrumentedPackages = "pl.droidsonroids.gif")
public class LoginTest extends ServerTest {
    // Each test gets a fresh temporary folder; only the card test uses it, as the directory that
    // holds the ttyUSB0 port file.
    @Rule
    public TemporaryFolder dev = new TemporaryFolder();
    // startLauncher sets this field. Until it runs the field is null, and login, the
    // started-activity checks and the string lookups all read it.
    private CXSLauncherActivity launcher;

    @Before
    public void device() {
        // Grants the phone-state, storage and install-packages permissions before each test, so
        // the activities start with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.REQUEST_INSTALL_PACKAGES");
        // Allows drawing over other windows. The floating logout button that
        // logoutButtonEndsTheSession finds is one of the views added to the window manager.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private void startLauncher() throws Exception {
        // setup() runs create, start and resume, so the launcher is visible before idle lets its
        // first loads finish.
        launcher = Robolectric.buildActivity(CXSLauncherActivity.class).setup().get();
        idle(500);
    }

    /** Taps the left panel's login entry, types into the dialog and taps login. */
    private LoginDialogFragment login(String account, String password) throws Exception {
        launcher.findViewById(R.id.login_entry).performClick();
        idle(200);
        LoginDialogFragment dialog = null;
        // Keeps the last LoginDialogFragment in the list. If none is shown, the getView call below
        // throws NullPointerException and the test fails.
        for (Fragment f : launcher.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginDialogFragment) {
                dialog = (LoginDialogFragment) f;
            }
        }
        ((EditText) dialog.getView().findViewById(R.id.account)).setText(account);
        ((EditText) dialog.getView().findViewById(R.id.password)).setText(password);
        dialog.getView().findViewById(R.id.login).performClick();
        // Waits for the login reply before the caller checks the toast or the next started
        // activity.
        idle(1500);
        return dialog;
    }

    private CXSMainActivity loginAndOpenMain() throws Exception {
        startLauncher();
        login("13800000001", "123456");
        // getNextStartedActivity takes the intent off the shadow's list, so a second call returns
        // null unless another start happened. The refused-login test relies on this to show that
        // no activity was started.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CXSMainActivity.class.getName(), next.getComponent().getClassName());
        // Builds the main screen from the same intent the launcher sent, so its extras reach the
        // activity as they would in a real start.
        CXSMainActivity main = Robolectric.buildActivity(CXSMainActivity.class, next).setup().get();
        idle(1000);
        return main;
    }

    /** The session and the login row are cleared, the launcher is started and the main screen ends. */
    private static void assertLoggedOut(CXSMainActivity main, Activity from) {
        // A null token and a null login row show that both stores were cleared.
        assertNull(UserSession.getInstance().getToken());
        assertNull(DaoFactory.getDao(SettingItemDao.class).queryByKey("2").list());
        // from is the activity expected to start the launcher again: the logout activity after the
        // button, or the main screen itself after the timeout.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(CXSLauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void passwordLoginOpensTheMainScreenWithItsTabsAndTheTeachersName() throws Exception {
        CXSMainActivity main = loginAndOpenMain();

        View tabs = main.findViewById(R.id.tab_bar);
        // The expected string is the tab texts in order, each followed by a bar, as texts returns
        // them.
        assertEquals("Feeds|Messages|Groups|Me|", texts(tabs));
        ((View) withText(tabs, "Me").getParent().getParent()).performClick(); // the tab item
        idle(1000);
        // After the Me tab is opened, the pager shows the logged-in teacher's name.
        assertTrue(texts(main.findViewById(R.id.view_pager)).contains("|Mia Chen|"));
        // Both the login row stored under key "2" and the session id hold the account that was
        // typed in.
        assertEquals("13800000001", DaoFactory.getDao(SettingItemDao.class).queryByKey("2").list().getKey());
        assertEquals("13800000001", UserSession.getInstance().getSessionId());

        main.findViewById(R.id.add).performClick(); // the "+" panel: the apps she may publish with
        idle(300);
        View share = (View) withText(main.findViewById(R.id.add_panel_layout), "Share").getParent();
        AdapterView<?> grid = (AdapterView<?>) share.getParent();
        // performItemClick with the item's own view and position fires the grid's item listener as
        // a tap would. The route extra then names the fragment the started activity should show.
        grid.performItemClick(share, grid.getPositionForView(share), 0);
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishShareFragment.class.getName(), route.getStringExtra("route_fragment::class"));
    }

    @Test
    public void refusedLoginsShowTheCodesMessages() throws Exception {
        startLauncher();
        // The first two refusals, a wrong password and an unknown account, share this message. The
        // third account is refused as forbidden and gets a message of its own.
        String invalid = launcher.getString(R.string.login_invalid_account_or_password);
        login("13800000001", "999999");
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        login("13899999999", "123456");
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        login("13800000003", "111111");
        assertEquals(launcher.getString(R.string.login_account_forbidden), ShadowToast.getTextOfLatestToast());
        // None of the three attempts opened the main screen.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    /** The C3 board's reader (/dev/ttyUSB0): 0x55 0xAA, the card number in 4 bytes, their XOR. */
    private void swipe(File port, long card) throws Exception {
        // Worked example for card 87654321, which is 0x05397FB1: the shifts and casts keep one
        // byte each, giving 55 AA 05 39 7F B1, and the checksum is 05^39^7F^B1 = F2.
        byte[] frame = {0x55, (byte) 0xAA, (byte) (card >> 24), (byte) (card >> 16), (byte) (card >> 8), (byte) card, 0};
        frame[6] = (byte) (frame[2] ^ frame[3] ^ frame[4] ^ frame[5]);
        // Append mode means each swipe adds its seven bytes after the earlier frames instead of
        // overwriting them.
        try (FileOutputStream out = new FileOutputStream(port, true)) {
            out.write(frame);
        }
        // Gives the reader time to pick up the frame and the login request time to finish.
        idle(1500);
    }

    @Test
    public void swipedCardLogsTheTeacherIn() throws Exception {
        ShadowBuild.setModel("C3");
        // Points serialport.dir at the temporary folder, where ttyUSB0 is created next as the port
        // file. The C3 model set just before selects the board whose reader is used.
        System.setProperty("serialport.dir", dev.getRoot().getPath());
        File port = dev.newFile("ttyUSB0");
        startLauncher();

        // All three card outcomes run in one launcher: unbound, then forbidden, then bound. The
        // first two leave no activity started.
        swipe(port, 99999999L);
        assertEquals(launcher.getString(R.string.cxs_card_not_bound), ShadowToast.getTextOfLatestToast());
        swipe(port, 55555555L);
        assertEquals(launcher.getString(R.string.login_account_forbidden), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        swipe(port, 87654321L); // Leo Wang's card 0087654321
        // The bound card logs in as its teacher's account, so the login row and session id hold
        // that account, just as after a password login.
        assertEquals("13800000002", DaoFactory.getDao(SettingItemDao.class).queryByKey("2").list().getKey());
        assertEquals("13800000002", UserSession.getInstance().getSessionId());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CXSMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutButtonEndsTheSession() throws Exception {
        CXSMainActivity main = loginAndOpenMain();
        // Walks every view in the window manager rather than the activity's own tree, because the
        // logout button floats over other windows. A click goes to each view whose tree shows the
        // button's text.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            if (withText(v, main.getString(R.string.cxs_fast_logout)) != null) {
                v.performClick();
            }
        }
        // The button starts a confirming activity instead of logging out at once.
        Intent confirm = shadowOf(main).getNextStartedActivity();
        CXSLogoutActivity logout = Robolectric.buildActivity(CXSLogoutActivity.class, confirm).setup().get();
        idle(200);
        // Reads the latest dialog's decor view, because the confirm text and the OK button live in
        // the dialog's window, not the activity's.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(dialog, logout.getString(R.string.settings_logout_confirm)));
        withText(dialog, logout.getString(R.string.ok)).performClick();
        idle(1000);
        assertLoggedOut(main, logout);
    }

    @Test
    public void ninetySecondsWithoutInputEndTheSession() throws Exception {
        CXSMainActivity main = loginAndOpenMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        main.onUserInteraction(); // input restarts the 90 s
        // Worked timing: input at 50 s restarts the 90 s, and 85.5 s more leaves 4.5 s, when the
        // countdown toast with 5 is expected. Without the restart, 135.5 s would be past 90 s and
        // the token check would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(85500));
        assertEquals(main.getString(R.string.cxs_count_down_to_logout_toast, 5), ShadowToast.getTextOfLatestToast());
        assertNotNull(UserSession.getInstance().getToken());
        // Six more seconds brings the time to 91.5 s after the input, past the 90 s limit. idle
        // then lets the logout finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        idle(1000);
        assertLoggedOut(main, main);
    }
}
