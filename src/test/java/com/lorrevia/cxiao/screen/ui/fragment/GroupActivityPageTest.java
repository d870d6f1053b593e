/*
 * Publishes activity messages with text, image or video media and opens the school news (2002) and
 * class news (2003) apps to check their pages. Media files are placed in the school-app data under
 * their file ids before publishing, so the client can download them. The first test checks both
 * pages and that a page without video closes on the launcher's timeout. The second checks that the
 * video is stored and plays, and that it holds the page open past that timeout until it ends.
 */
package com.lorrevia.cxiao.screen.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.lorrevia.cxiao.screen.model.BaseItem;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.screen.ui.view.CXSVideoPlayerView;
import com.lorrevia.stub.SchoolAppData;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** School and class activities published from the school app: text, image and video pages. */
public class GroupActivityPageTest extends PageTest {

    @Test
    public void schoolActivitiesOpenOnTheirPages() throws Exception {
        addApp("2002", "School news", null);
        synchronized (server.data) {
            // These bytes are what the image page downloads for fileId img-hall.
            SchoolAppData.of(server.data).files.put("img-hall", new byte[]{1, 2, 3});
        }
        publish("{\"type\":\"1004\",\"categoryId\":\"1-2\",\"groupNo\":\"s1001\",\"title\":\"Open day\","
                + "\"content\":\"Parents are welcome on Saturday.\"}");
        publish("{\"type\":\"1004\",\"categoryId\":\"1-1\",\"groupNo\":\"s1001\",\"title\":\"New hall\","
                + "\"medias\":[{\"fileId\":\"img-hall\",\"type\":\"1\",\"name\":\"hall.png\"}]}");
        startLauncher();
        View page = open("2002", null, null).getView();
        ViewPager pager = page.findViewById(R.id.view_pager);
        assertTrue(find(ImagePageFragment.class).isResumed()); // waits for the pages to come
        // The two published activities give two pages, and the text page is at index 1.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        elapse(500);
        assertEquals("Parents are welcome on Saturday.|", texts(pager));
        // a view made again for the text page, given its page again, shows the text too
        TextPageFragment text = find(TextPageFragment.class);
        BaseItem item = text.getPage();
        // The page is handed back between detach and attach, so the view rebuilt on attach has it.
        text.getFragmentManager().beginTransaction().detach(text).commitNow();
        text.setPage(item);
        text.getFragmentManager().beginTransaction().attach(text).commitNow();
        assertEquals("Parents are welcome on Saturday.|", texts(text.getView()));
        ImagePageFragment image = find(ImagePageFragment.class); // its views are bound by kotterknife
        image.getFragmentManager().beginTransaction().detach(image).commitNow();
        image.getFragmentManager().beginTransaction().attach(image).commitNow();
        // The close button keeps its click listener after the view is rebuilt.
        assertTrue(image.getView().findViewById(R.id.close_2).hasOnClickListeners());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // no video: the page times out
        assertEquals(View.GONE, launcher.findViewById(R.id.view_page).getVisibility());
    }

    @Test
    public void aVideoIsDownloadedAndPlaysAndKeepsThePageOpenUntilItEnds() throws Exception {
        addApp("2003", "Class news", null);
        // 64 KiB whose bytes run 0 to 255 and then repeat, so the byte-for-byte compare below
        // would catch a truncated or shifted download.
        byte[] video = new byte[64 * 1024];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
        synchronized (server.data) {
            SchoolAppData.of(server.data).files.put("vid-song", video);
        }
        publish("{\"type\":\"1004\",\"categoryId\":\"1-4\",\"groupNo\":\"g31\",\"title\":\"Our song\","
                + "\"medias\":[{\"fileId\":\"vid-song\",\"type\":\"2\",\"name\":\"song.mp4\"}]}");
        startLauncher();
        // Counts only names with no dot, and exactly one such file must be the download.
        File[] videos = new File(launcher.getFilesDir(), "lorrevia_screen_release_videos").listFiles((d, n) -> !n.contains("."));
        assertEquals(1, videos.length);
        assertArrayEquals(video, Files.readAllBytes(videos[0].toPath()));
        // Tells the shadow retriever that this file lasts 60000 ms, so the page gets a 60 s
        // duration.
        ShadowMediaMetadataRetriever.addMetadata(videos[0].getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");

        open("2003", null, null);
        Player player = ((CXSVideoPlayerView) find(VideoPageFragment.class).getView().findViewById(R.id.video_player)).getPlayer();
        // The player is ready and set to play as soon as the page opens.
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35)); // the launcher's 30 s page timeout
        // At 35 s the page is still visible and still the activity page, past the 30 s timeout,
        // because the video is playing.
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.view_page).getVisibility());
        assertTrue(page() instanceof GroupActivityPageFragment);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the video ends
        // 35 s plus 30 s is 65 s, beyond the 60 s duration, so the page has closed.
        assertEquals(View.GONE, launcher.findViewById(R.id.view_page).getVisibility());
    }
}
