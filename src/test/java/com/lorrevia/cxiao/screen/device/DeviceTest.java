package com.lorrevia.cxiao.screen.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.smdt.SmdtManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.screen.CXSConfig;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.screen.ui.CXSLauncherActivity;
import com.lorrevia.cxiao.screen.ui.fragment.MoreInfoFragment;
import com.lorrevia.cxiao.screen.ui.fragment.SettingsFragment;
import com.lorrevia.cxsnative.ShadowCXSNative;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Opens the launcher on one of the boards the program knows (Build fields as the board reports
 * them; its serial card reader is a file the test writes to) and lets time pass on Robolectric's
 * clock.
 */
@Config(shadows = ShadowCXSNative.class)
public abstract class DeviceTest extends ServerTest {
    protected static final String C3 = "C3", RK3188 = "rk3188", RK3288 = "rk3288";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected CXSLauncherActivity launcher;
    private ActivityController<CXSLauncherActivity> controller;

    @Before
    public void serialPorts() throws Exception {
        System.setProperty("serialport.dir", folder.getRoot().getPath());
        new File(folder.getRoot(), "ttyUSB0").createNewFile();
        new File(folder.getRoot(), "ttyS1").createNewFile();
        SmdtManager.clearRequests();
    }

    @After
    public void forgetBoard() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The screen number comes from the board; the next test's device reads it again.
        CXSConfig.Companion.getInstance().initEverything();
    }

    /** Starts the launcher on the board and lets it fetch its binding. */
    protected CXSLauncherActivity open(String board) throws Exception {
        forgetBoard();
        if (C3.equals(board)) {
            ShadowBuild.setModel("C3");
        } else if (RK3188.equals(board)) {
            ShadowBuild.setModel("rk3188");
            ReflectionHelpers.setStaticField(Build.class, "HOST", "TeamHD");
        } else if (RK3288.equals(board)) {
            ShadowBuild.setModel("3280");
            ShadowBuild.setDevice("rk3288");
            ShadowBuild.setId("LMY49F");
        }
        controller = Robolectric.buildActivity(CXSLauncherActivity.class).setup();
        launcher = controller.get();
        pass(3000);
        return launcher;
    }

    /** Taps the left panel's settings entry. */
    protected MoreInfoFragment openMoreInfo() throws Exception {
        launcher.findViewById(R.id.settings_entry).performClick();
        pass(1000);
        return (MoreInfoFragment) launcher.getSupportFragmentManager().findFragmentByTag("more_info");
    }

    /** Taps the more-info action with this code (1 update, 2 network, 4 settings, 5 card id). */
    protected void action(MoreInfoFragment info, int code) throws Exception {
        Thread.sleep(600); // taps closer than 500 ms are dropped as one
        ViewGroup actions = info.getView().findViewById(R.id.actions_layout);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (Integer.valueOf(code).equals(actions.getChildAt(i).getTag())) {
                actions.getChildAt(i).performClick();
            }
        }
        pass(1000);
    }

    /** Types the password into the open settings-password dialog and taps OK: the settings opened, or null. */
    protected SettingsFragment enterPassword(String password) throws Exception {
        find(dialog(), EditText.class, null).setText(password);
        findText(dialog(), "OK").performClick();
        pass(1000);
        for (Fragment f : launcher.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) {
                return (SettingsFragment) f;
            }
        }
        return null;
    }

    /** A card held to the C3 reader: frame 55 AA, the number's 4 bytes high first, their XOR. */
    protected void swipe(long card) throws Exception {
        byte[] frame = {0x55, (byte) 0xAA, (byte) (card >> 24), (byte) (card >> 16), (byte) (card >> 8), (byte) card, 0};
        frame[6] = (byte) (frame[2] ^ frame[3] ^ frame[4] ^ frame[5]);
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "ttyUSB0"), true)) {
            out.write(frame);
        }
        pass(1000);
    }

    /** Lets real time (for the app's threads) and Robolectric's clock pass together. */
    protected static void pass(long millis) throws InterruptedException {
        long step = Math.max(50, millis / 100);
        for (long t = 0; t < millis; t += step) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    /** The shown text view under root whose text contains part, or null. */
    protected static TextView findText(View root, String part) {
        return find(root, TextView.class, part);
    }

    /** The first shown view of the type under root (a text view: whose text contains part), or null. */
    protected static <T extends View> T find(View root, Class<T> type, String part) {
        if (type.isInstance(root) && root.isShown()
                && (part == null || ((TextView) root).getText().toString().contains(part))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest dialog's window. */
    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The text of the more-info dialog's QR code. */
    protected static String readQr(MoreInfoFragment info) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) info.getView().findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
