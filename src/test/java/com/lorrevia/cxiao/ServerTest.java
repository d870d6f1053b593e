package com.lorrevia.cxiao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.model.UserRepository;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.ui.viewmodel.LoginViewModel;
import com.lorrevia.stub.SchoolServer;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Base of the tests that run the program against the school server's stand-in: the server runs on
 * loopback with its seeded data before Robolectric creates CXSApp from the manifest, and the app is
 * pointed at it (SchoolServer.start sets the settings). The device gets the screen's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = ShadowGifInfoHandle.class,
        instrumentedPackages = "pl.droidsonroids.gif")
public abstract class ServerTest {
    protected static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SchoolServer();
        server.data.seedDefault();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void deviceIdentity() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "screen-0001");
        // As in a new process: the static session outlives the app of an earlier Robolectric test.
        UserSession.getInstance().setToken(null);
        Schedulers.start();
    }

    /**
     * As at the end of a process: work still running in the background, and receivers of this test's
     * activities in the static local broadcast manager, can't reach the next test.
     */
    @After
    public void endProcess() throws Exception {
        Schedulers.shutdown();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /**
     * Waits until the server has had no request for a second (at most 20 s), running the main
     * looper's due work: a busy machine answers later.
     */
    protected static void settle() throws InterruptedException {
        for (int i = 0, quiet = 0, seen = -1; i < 200 && quiet < 10; i++) {
            int count = server.getRequestCount();
            quiet = count == seen ? quiet + 1 : 0;
            seen = count;
            ServerTest.idle(100);
        }
    }

    /** Logs in as the login dialog does (LoginViewModel.login), with the device's clock moving on, and asserts it worked. */
    protected static void logIn(String account, String password) throws InterruptedException {
        final AtomicReference<UserRepository.LoginState> done = new AtomicReference<>();
        new LoginViewModel().login(account, password).getResult()
                .observeForever(new CXResponseObserver<UserRepository.LoginState>() {
                    @Override
                    public void onData(UserRepository.LoginState state) {
                        done.set(state);
                    }
                });
        for (int i = 0; i < 100 && done.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(1, done.get().getStatus());
    }

    /** Lets background work and the main looper run for about the given time. */
    protected static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The shown texts under the view, in order, joined by "|". */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The view under v that shows exactly the text, or null. */
    protected static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The launcher's tile of the app type under v (the view that a tap on it goes to), or null. */
    protected static View tile(View v, String type) {
        if (type.equals(v.getTag(R.id.tag_item_view_type))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tile(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
