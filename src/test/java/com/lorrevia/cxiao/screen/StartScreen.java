package com.lorrevia.cxiao.screen;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.lorrevia.cxiao.screen.ui.CXSLauncherActivity;
import com.lorrevia.stub.SchoolServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the school server stand-in runs on loopback with its seeded data,
 * Robolectric creates CXSApp from the manifest, CXSLauncherActivity opens, and the screen is written
 * to target/screen.png. Run: mvn -B test -Dtest=StartScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        SchoolServer server = new SchoolServer();
        server.data.seedDefault();
        server.start();
        try {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "screen-0001");
            // The user allows what the launcher asks for; then device time passes while the sync runs.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.REQUEST_INSTALL_PACKAGES");
            CXSLauncherActivity activity = Robolectric.buildActivity(CXSLauncherActivity.class).setup().get();
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            View v = activity.getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            File out = new File("target/screen.png");
            try (FileOutputStream o = new FileOutputStream(out)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("screen written to " + out.getAbsolutePath());
        } finally {
            server.shutdown();
        }
    }
}
