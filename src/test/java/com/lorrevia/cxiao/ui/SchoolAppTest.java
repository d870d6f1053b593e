package com.lorrevia.cxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.ShadowGifInfoHandle;
import com.lorrevia.cxiao.ShadowScaledResources;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.screen.CXSConfig;
import com.lorrevia.cxiao.screen.ui.CXSMainActivity;
import com.lorrevia.cxiao.ui.viewmodel.SettingsViewModel;
import com.lorrevia.stub.SchoolAppData;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * School-app screens a logged-in teacher reaches as the program joins them: the login, the main
 * screen (CXSConfig.getSettingsIntent), the "+" panel and the screens each tap starts.
 * Progress dialogs need the device shadows (see LoginTest).
 */
@Config(shadows = {ShadowGifInfoHandle.class, ShadowScaledResources.class}, instrumentedPackages = "pl.droidsonroids.gif")
public abstract class SchoolAppTest extends ServerTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    protected static SchoolAppData app() {
        return SchoolAppData.of(server.data);
    }

    /** Logs in as the login dialog does and opens the main screen. */
    protected Activity openMain(String account, String password) throws Exception {
        return openMain(account, password, null);
    }

    /** The same, switched first to another identity of the account (as the settings screen does). */
    protected Activity openMain(String account, String password, String userType) throws Exception {
        logIn(account, password);
        if (userType != null) {
            final AtomicReference<Boolean> switched = new AtomicReference<>();
            new SettingsViewModel().updateSetting(userType).getResult()
                    .observeForever(new CXResponseObserver<Boolean>() {
                        @Override
                        public void onData(Boolean ok) {
                            switched.set(ok);
                        }
                    });
            for (int i = 0; i < 100 && switched.get() == null; i++) {
                idle(50);
            }
            assertEquals(Boolean.TRUE, switched.get());
        }
        return open(CXSMainActivity.class,
                CXSConfig.Companion.getInstance().getSettingsIntent(RuntimeEnvironment.getApplication()));
    }

    protected <T extends Activity> T open(Class<T> c, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        opened.add(controller);
        idle(1500);
        return controller.get();
    }

    /** Opens the screen the activity started last, as the system does. */
    protected Activity next(Activity from) throws Exception {
        return open(RouteActivity.class, shadowOf(from).getNextStartedActivity());
    }

    /** Opens the "+" panel and taps the app of that name; returns the screen it opens. */
    protected Activity tapApp(Activity main, String name) throws Exception {
        main.findViewById(R.id.add).performClick();
        idle(500);
        tap(main.findViewById(R.id.grid_pager), name);
        return next(main);
    }

    /**
     * Taps the view that shows the text (a row of a list: the row); the screen it starts for a
     * result is opened, result gives its answer back to the caller.
     */
    protected static void tap(View root, String text) throws Exception {
        View v = row(root, text);
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        idle(300);
        settle();
    }

    /** Opens the screen from started for a result, lets act work on it, and gives its result back. */
    protected void pick(Activity from, Step act) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Activity picker = open(RouteActivity.class, request.intent);
        act.on(picker);
        // by request code: the screens a fragment starts differ only in their extras
        shadowOf(from).callOnActivityResult(request.requestCode, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        idle(500);
        settle();
    }

    protected interface Step {
        void on(Activity screen) throws Exception;
    }

    /** Puts a picture in the picker's folder (the photo picker returns it). */
    protected static File photo(String name) throws Exception {
        File album = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album");
        album.mkdirs();
        File f = new File(album, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    protected static SchoolAppData.Feed lastFeed() {
        synchronized (server.data) {
            List<SchoolAppData.Feed> feeds = app().feeds;
            return feeds.get(feeds.size() - 1);
        }
    }

    /** The row (of a list or grid) or else the view that shows that text, or null. */
    protected static View row(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            View r = v;
            while (r.getParent() instanceof View && !(r.getParent() instanceof AdapterView
                    || r.getParent() instanceof RecyclerView)) {
                r = (View) r.getParent();
            }
            return r.getParent() instanceof View ? r : v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets background work run and the device's clock move on by about the given time. */
    protected static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
