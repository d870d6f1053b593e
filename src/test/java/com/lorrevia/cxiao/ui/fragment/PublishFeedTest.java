/*
 * Robolectric tests that publish from the main screen's "+" panel and check the result in the
 * shared server data, in shown toasts, and in what the feed list or launcher shows afterwards.
 * Every activity is built through open(), which records its controller so close() can tear all of
 * them down after each test. The local idle() advances real time and the main looper's clock
 * together, so background requests finish while posted UI work runs. row() and card() find views
 * by their shown text, and screens started from the panel are built as RouteActivity from the
 * started intent.
 */
package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.ShadowScaledResources;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.model.UserRepository;
import com.lorrevia.cxiao.screen.CXSConfig;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.screen.ui.CXSLauncherActivity;
import com.lorrevia.cxiao.screen.ui.CXSMainActivity;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.viewmodel.LoginViewModel;
import com.lorrevia.stub.SchoolAppData;
import com.lorrevia.stub.ScreenData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A teacher publishes from the main screen's "+" panel. */
@Config(shadows = ShadowScaledResources.class)
public class PublishFeedTest extends ServerTest {

    /**
     * Controllers of every activity built in the current test, oldest first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        // Torn down newest first, so a screen is destroyed before the one that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void noticeWithImageAndGroupIsPublished() throws Exception {
        Activity main = openMain();
        // Each tapApp() returns the RouteActivity that the tapped panel app started.
        Activity publish = tapApp(main, "Notice");
        ((EditText) publish.findViewById(R.id.title)).setText("Trip");
        ((EditText) publish.findViewById(R.id.feed_content)).setText("Bring a hat");
        pickImage(publish);
        chooseGroup(publish, "Class 3-1");
        publish.findViewById(R.id.title_bar_right_btn).performClick();
        // Waits three seconds for the picture upload and the publish request to finish.
        idle(3000);

        SchoolAppData.Feed feed = lastFeed();
        // The stored feed must be a "1003" feed with the title, text and group g31 that were
        // entered.
        assertEquals("1003", feed.type);
        assertEquals("Trip", feed.title);
        assertEquals("Bring a hat", feed.content);
        assertEquals("[g31]", feed.groupNos.toString());
        byte[] uploaded = SchoolAppData.of(server.data).files.get(feed.medias.get(0).fileId);
        // Only the uploaded length is compared with the picture file on disk.
        assertEquals(new File(album(), "hat.png").length(), uploaded.length);
        assertEquals(main.getString(R.string.publish_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());
        // The new post must show as a card in the main screen's feed list.
        assertNotNull(card(main.findViewById(R.id.view_pager), "Bring a hat"));
    }

    /** The marquee reaches the screens: the launcher's header shows it once it has synced. */
    @Test
    public void marqueePublishedToScreensShowsOnTheLauncher() throws Exception {
        Activity types = tapApp(openMain(), "Screen publishing");
        types.findViewById(R.id.screen_type_marquee).performClick();
        // The request is kept so the marquee screen's result can be handed back to the types
        // screen.
        Intent request = shadowOf(types).getNextStartedActivity();
        Activity marquee = open(RouteActivity.class, request);
        ((EditText) marquee.findViewById(R.id.signature).findViewById(R.id.value)).setText("Ms Chen");
        chooseGroup(marquee, "Class 3-1");
        ((EditText) marquee.findViewById(R.id.feed_content)).setText("Library opens at eight");
        marquee.findViewById(R.id.title_bar_right_btn).performClick();
        idle(3000);
        // The published marquee is stored with category "1-3".
        assertEquals("1-3", lastFeed().categoryId);
        shadowOf(types).receiveResult(request, Activity.RESULT_OK, shadowOf(marquee).getResultIntent());
        // With RESULT_OK handed back, the types screen finishes.
        assertTrue(types.isFinishing());

        // Runtime permissions are granted before the launcher is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.REQUEST_INSTALL_PACKAGES");
        Activity launcher = open(CXSLauncherActivity.class, null);
        TextView shown = launcher.findViewById(R.id.marquee_text);
        // Waits up to 60 one-second steps, since the header shows its texts one after another and
        // the new one may come later.
        for (int i = 0; i < 60 && !"Library opens at eight".equals(shown.getText().toString()); i++) {
            idle(1000); // the header's marquee shows its texts in turn
        }
        assertEquals("Library opens at eight", shown.getText().toString());
    }

    /** A video goes through the picker first; the chosen class's screens get it as a class activity. */
    @Test
    public void videoPublishedToAClassReachesItsScreens() throws Exception {
        Activity types = tapApp(openMain(), "Screen publishing");
        // A 2048-byte clip is put in the album folder before the video type is tapped, so the
        // picker has a file to offer.
        File clip = new File(album(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        types.findViewById(R.id.screen_type_video).performClick();
        idle(500);
        Activity video = open(RouteActivity.class, shadowOf(types).getNextStartedActivity());
        chooseGroup(video, "Class 3-1");
        video.findViewById(R.id.title_bar_right_btn).performClick();
        idle(3000);
        assertTrue(video.isFinishing());
        // Reads the screen messages under the lock on server.data; the first "2003" message must
        // be of type "1-4", and its stored media must be as long as the clip.
        synchronized (server.data) {
            ScreenData.Message shown = ScreenData.of(server.data).messages.get("2003").get(0);
            assertEquals("1-4", shown.type);
            assertEquals(clip.length(), SchoolAppData.of(server.data).files.get(shown.media.fileId).length);
        }
    }

    /** Tapping a picked picture opens the preview; its delete button takes the picture out of the post. */
    @Test
    public void previewRemovesAPickedPicture() throws Exception {
        Activity publish = tapApp(openMain(), "Share");
        pickImage(publish);
        RecyclerView images = publish.findViewById(R.id.image_recycler_view);
        // Measured with unspecified sizes and then laid out 600 by 200, so the first picked
        // picture exists as a child that can be clicked.
        images.measure(0, 0);
        images.layout(0, 0, 600, 200);
        images.getChildAt(0).performClick();
        Intent request = shadowOf(publish).getNextStartedActivity();
        Activity preview = open(RouteActivity.class, request);
        // The title "1/1" means the first of one picture.
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.title_bar_title)).getText().toString());
        preview.findViewById(R.id.title_bar_right_img_btn).performClick();
        idle(300);
        assertTrue(preview.isFinishing());
        // The preview's result is handed back to the publish screen, which then drops the deleted
        // picture from its list.
        shadowOf(publish).receiveResult(request, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        idle(300);
        assertEquals(0, images.getAdapter().getItemCount());
    }

    /**
     * The notice screen names the first thing missing (who to send to, title, text or picture) and
     * sends nothing; a publish the server refuses keeps the screen and the uploaded picture, so the
     * retry publishes it without a second upload.
     */
    @Test
    public void missingPartsAndARefusalAreReported() throws Exception {
        Activity main = openMain();
        Activity publish = tapApp(main, "Notice");
        SchoolAppData app = SchoolAppData.of(server.data);
        // The feed count is taken before anything is sent, so later checks can show that nothing
        // was added.
        int feeds = app.feeds.size();
        View send = publish.findViewById(R.id.title_bar_right_btn);
        send.performClick();
        // The toasts are read straight after each click with no idle; each checks the first
        // missing field in turn: recipients, then title, then content or media.
        assertEquals(main.getString(R.string.publish_feed_err_empty_send_to), ShadowToast.getTextOfLatestToast());
        chooseGroup(publish, "Class 3-1");
        send.performClick();
        assertEquals(main.getString(R.string.publish_notification_hint_title), ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.title)).setText("Trip");
        ((EditText) publish.findViewById(R.id.feed_content)).setText("  ");
        send.performClick();
        assertEquals(main.getString(R.string.publish_feed_err_empty_content_and_medias),
                ShadowToast.getTextOfLatestToast());
        assertEquals(feeds, app.feeds.size());

        pickImage(publish);
        List<SchoolAppData.Member> members;
        // The members of g31 are copied and then removed under the server data's lock, so the next
        // publish to that class is refused; the copy restores them afterwards.
        synchronized (server.data) {
            members = new ArrayList<>(app.group("g31").members);
            app.group("g31").members.clear();
        }
        send.performClick();
        idle(2000);
        assertEquals(main.getString(R.string.publish_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(feeds, app.feeds.size());
        // The file count is taken after the refused publish, which has already uploaded the
        // picture.
        int files = app.files.size();

        synchronized (server.data) {
            app.group("g31").members.addAll(members);
        }
        send.performClick();
        idle(2000);
        assertTrue(publish.isFinishing());
        // An unchanged file count shows that the retry sent no second upload, and the new feed's
        // media refers to a file the server already holds.
        assertEquals(files, app.files.size());
        assertTrue(app.files.containsKey(lastFeed().medias.get(0).fileId));
    }

    private Activity openMain() throws Exception {
        // A one-element array lets the anonymous observer set the result; it stays null while
        // loading states carry no data.
        final UserRepository.LoginState[] login = {null};
        new LoginViewModel().login("13800000001", "123456").getResult()
                .observeForever(new Observer<Resource<UserRepository.LoginState>>() {
                    @Override
                    public void onChanged(Resource<UserRepository.LoginState> r) {
                        login[0] = r.getData();
                    }
                });
        // Polls up to 100 times at 50 ms; the status must be 1 before the main screen is opened.
        for (int i = 0; i < 100 && login[0] == null; i++) {
            idle(50);
        }
        assertEquals(1, login[0].getStatus());
        // The main screen is started with the settings intent from CXSConfig.
        Intent intent = CXSConfig.Companion.getInstance().getSettingsIntent(RuntimeEnvironment.getApplication());
        return open(CXSMainActivity.class, intent);
    }

    private <T extends Activity> T open(Class<T> c, Intent intent) throws Exception {
        // setup() runs create, start and resume; the controller is recorded so close() destroys
        // the screen later.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        opened.add(controller);
        idle(1500);
        return controller.get();
    }

    /** Opens the "+" panel and taps the app of that name; returns the screen it opens. */
    private Activity tapApp(Activity main, String name) throws Exception {
        main.findViewById(R.id.add).performClick();
        idle(500);
        // row() climbs from the app's label to the grid item that holds it.
        View item = row(main.findViewById(R.id.grid_pager), name);
        AdapterView<?> grid = (AdapterView<?>) item.getParent();
        int position = grid.getPositionForView(item);
        // performItemClick is given the item's position and id so that the grid's item click
        // listener runs as it would on a real tap.
        grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
        // The started screen is built as RouteActivity, whatever the intent names.
        return open(RouteActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Puts a picture in the picker's folder and taps the footer's add-image button. */
    private static void pickImage(Activity publish) throws Exception {
        // Each call rewrites hat.png with an 8x8 PNG.
        try (FileOutputStream out = new FileOutputStream(new File(album(), "hat.png"))) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        publish.findViewById(R.id.add_image).performClick();
        idle(500);
    }

    private static File album() {
        // mkdirs has no effect when the folder already exists.
        File album = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album");
        album.mkdirs();
        return album;
    }

    /** Taps "send to", ticks the group and confirms; the choice comes back to the publish screen. */
    private void chooseGroup(Activity publish, String group) throws Exception {
        publish.findViewById(R.id.send_to).performClick();
        // The request is kept so the select screen's result can be handed back to the publish
        // screen.
        Intent request = shadowOf(publish).getNextStartedActivity();
        Activity select = open(RouteActivity.class, request);
        // The group row is found by its shown name anywhere in the select screen's window.
        row(select.getWindow().getDecorView(), group).performClick();
        select.findViewById(R.id.title_bar_right_btn).performClick();
        shadowOf(publish).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        idle(300);
    }

    private static SchoolAppData.Feed lastFeed() {
        synchronized (server.data) {
            // The last stored feed is read under the lock; an empty list throws.
            List<SchoolAppData.Feed> feeds = SchoolAppData.of(server.data).feeds;
            return feeds.get(feeds.size() - 1);
        }
    }

    /** Lets background work run and the device's clock move on by about the given time. */
    protected static void idle(long millis) throws InterruptedException {
        // Steps of 20 ms, rounded up: idle(50) runs three steps, 60 ms of sleep and 60 ms of
        // looper time, while idle(1500) runs 75 steps.
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The card of the feed list under root that shows text (laid out as the list scrolls), or null. */
    static View card(View root, String text) {
        // Each adapter position is scrolled to and the list is laid out again at its current size,
        // so the cards come into view one after another; the first child holding the text is
        // returned.
        RecyclerView list = root.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int c = 0; c < list.getChildCount(); c++) {
                if (row(list.getChildAt(c), text) != null) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    /** The row (of a list or grid) that shows that text. */
    static View row(View v, String text) {
        // A matching TextView climbs up through its parents until its parent is an AdapterView or
        // RecyclerView, so the whole row is returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!(v.getParent() instanceof AdapterView || v.getParent() instanceof RecyclerView)) {
                v = (View) v.getParent();
            }
            return v;
        }
        // Otherwise the children are searched depth-first, and the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
