package com.lorrevia.cxiao.screen.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.screen.ui.CXSLauncherActivity;
import com.lorrevia.stub.SchoolData;
import com.lorrevia.stub.ScreenData;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Pages opened from the launcher as the program opens them: the user grants the startup
 * permissions, the launcher pulls the screen's content from the server, and a tile tap calls
 * CXSLauncherActivity.openPage(type, tag, payload), which puts the page into R.id.view_page.
 */
public abstract class PageTest extends ServerTest {
    protected CXSLauncherActivity launcher;
    private ActivityController<CXSLauncherActivity> controller;

    /** Adds an app tile to the screen's binding (showType "table"/"url" or null). */
    protected static void addApp(String type, String name, String showType) {
        synchronized (server.data) {
            SchoolData.App app = new SchoolData.App();
            app.appType = type;
            app.name = name;
            server.data.apps.add(app);
            if (showType != null) {
                ScreenData.of(server.data).showTypes.put(type, showType);
            }
        }
    }

    /** A teacher (Mia Chen) publishes from the school app: POST /message/create; returns the answer. */
    protected static JsonObject publish(String json) throws Exception {
        String token;
        synchronized (server.data) {
            token = server.data.issueToken(server.data.teacherByAccount("13800000001"));
        }
        Request request = new Request.Builder().url(server.url() + "/message/create")
                .header("token", token).header("userType", "2")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    protected CXSLauncherActivity startLauncher() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        controller = Robolectric.buildActivity(CXSLauncherActivity.class).setup();
        launcher = controller.get();
        elapse(3000);
        settle();
        return launcher;
    }

    /** The app's singletons outlive a test in this JVM: the launcher lets go of what it holds. */
    @After
    public void closeLauncher() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Lets background work run and the device clock (the main looper's delayed work) move on alike. */
    protected static void elapse(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** What a tile tap does: the page of the type opens in R.id.view_page. */
    protected Fragment open(String type, String tag, Object payload) throws Exception {
        launcher.openPage(type, tag, payload);
        elapse(1500);
        settle();
        return page();
    }

    /** A tap on the launcher's tile of the type (once it shows, at most 10 s more); returns the page it opens. */
    protected Fragment tap(String type) throws Exception {
        View tile = tile(launcher.getWindow().getDecorView(), type);
        for (int i = 0; i < 100 && tile == null; i++) {
            elapse(100);
            tile = tile(launcher.getWindow().getDecorView(), type);
        }
        tile.performClick();
        elapse(1500);
        settle();
        return page();
    }

    /** The first fragment of the class anywhere in the launcher (tiles, pages, dialogs), once it shows (at most 10 s more). */
    protected <T extends Fragment> T find(Class<T> type) throws InterruptedException {
        T found = find(launcher.getSupportFragmentManager(), type);
        for (int i = 0; i < 100 && found == null; i++) {
            elapse(100); // a busy machine answers later
            found = find(launcher.getSupportFragmentManager(), type);
        }
        return found;
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f != null && f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    protected Fragment page() {
        return launcher.getSupportFragmentManager().findFragmentById(R.id.view_page);
    }
}
