/*
 * Robolectric tests of the notices page, app type "2004", opened from a real launcher through
 * PageTest's open helper against the stub server's ScreenData. The tests that add or remove
 * notices change server.data while holding its lock and undo the change in a finally block, so
 * later tests in the same JVM see the seeded notices again. Each test checks which row of the
 * titles RecyclerView is selected and what the content frame shows, moving the clock on with
 * elapse between a tap or server event and its assertion.
 */
package com.lorrevia.cxiao.screen.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.stub.ScreenData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

/** The notices page lists the titles and shows the tapped notice, selected. */
public class NotificationPageTest extends PageTest {

    @Test
    public void theTappedNoticeIsSelectedAndShown() throws Exception {
        startLauncher();
        // The tag "n-2" names the notice to show, so the page opens on the second seeded notice
        // rather than the first.
        View page = open("2004", "n-2", null).getView();
        RecyclerView titles = page.findViewById(R.id.tab_item_list);
        assertEquals("Sports day|Library week|", texts(titles));
        // Child 1 is the row for "n-2", the notice named by the tag.
        assertTrue(titles.getChildAt(1).isSelected());
        View content = page.findViewById(R.id.page_content_frame);
        assertEquals("Library week|Bring a book from home to share with the class.|", texts(content));

        titles.getChildAt(0).performClick();
        // The click's work runs on the main looper, so 500 ms are let pass before the content is
        // read again.
        elapse(500);
        assertEquals("Sports day|Sports day is on Friday. Please wear trainers.|", texts(content));
    }

    @Test
    public void aNewNoticeKeepsTheSelectedOneWhenItsRowIsScrolledAboveTheList() throws Exception {
        List<ScreenData.Message> added = new ArrayList<>();
        // Ten notices, "n-3" to "n-12", follow the two seeded ones for 12 rows in all, enough for
        // row 2 ("n-3") to scroll out of sight.
        for (int i = 3; i <= 12; i++) {
            ScreenData.Message notice = new ScreenData.Message();
            notice.msgUuid = "n-" + i;
            notice.type = "1-2";
            notice.title = "Notice " + i;
            notice.content = "Text of notice " + i + ".";
            added.add(notice);
        }
        // The server thread reads the same data, hence the lock around every change.
        synchronized (server.data) {
            ScreenData.of(server.data).messages.get("2004").addAll(added);
        }
        try {
            startLauncher();
            View page = open("2004", "n-3", null).getView();
            RecyclerView titles = page.findViewById(R.id.tab_item_list);
            // Position 11 is the last of the 12 rows.
            titles.scrollToPosition(11);
            elapse(500);
            // A first visible adapter position above 2 proves the selected row at position 2 is
            // off screen before the update arrives.
            assertTrue(titles.getChildAdapterPosition(titles.getChildAt(0)) > 2);

            // The server tells the screen that its notices changed: a new one is fetched.
            ScreenData.Message notice = new ScreenData.Message();
            notice.msgUuid = "n-13";
            notice.type = "1-2";
            notice.title = "Notice 13";
            // It is also kept in added so the finally block removes it with the rest.
            added.add(notice);
            synchronized (server.data) {
                ScreenData.of(server.data).messages.get("2004").add(notice);
            }
            // The command's JSON names app type "2004", the page that is open, and the assertion
            // checks that the stub IM accepted the delivery.
            assertTrue(RongIM.deliverMessage(new Message(Conversation.ConversationType.SYSTEM, "screen", "RC:CmdMsg",
                    CommandMessage.obtain("screen", "{\"action\":\"101\",\"appType\":\"2004\"}"), System.currentTimeMillis())));
            // The fetch triggered by the command and the list refresh both need time before the
            // rows are counted.
            elapse(3000);
            settle();

            // 12 rows before the update plus "n-13" give 13.
            assertEquals(13, titles.getAdapter().getItemCount());
            // findViewByPosition returns null when that row is not laid out, so the null check
            // turns a row that stayed hidden into a failed assertion, not an exception.
            View row = titles.getLayoutManager().findViewByPosition(2);
            assertTrue(row != null && row.isSelected());
            // The content still shows "n-3", the notice the page was opened with, not the newly
            // fetched one.
            assertEquals("Notice 3|Text of notice 3.|", texts(page.findViewById(R.id.page_content_frame)));
        } finally {
            synchronized (server.data) {
                ScreenData.of(server.data).messages.get("2004").removeAll(added);
            }
        }
    }

    @Test
    public void noNoticesShowsTheEmptyText() throws Exception {
        List<ScreenData.Message> notices;
        synchronized (server.data) {
            // The removed list is kept so the finally block can put the same list back under
            // "2004".
            notices = ScreenData.of(server.data).messages.remove("2004");
        }
        try {
            startLauncher();
            // With no notices there is nothing to select, so no tag is passed.
            View page = open("2004", null, null).getView();
            assertEquals("No Notices yet|", texts(page));
        } finally {
            synchronized (server.data) {
                ScreenData.of(server.data).messages.put("2004", notices);
            }
        }
    }
}
