package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.screen.ui.CXSMainActivity;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.stub.SchoolAppData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** S2: the feeds tab of a logged-in teacher: her groups' feeds; like, comment, delete. */
public class FeedsTabTest extends FeedScreenTest {

    @Test
    public void listsTheTeachersFeedsAndLikesCommentsDeletes() throws Exception {
        CXSMainActivity main = openFeeds("13800000001", "123456");
        View tab = main.findViewById(R.id.view_pager);
        for (String type : new String[] {"1003", "1002", "1016", "1009"}) {
            assertNotNull(type, card(tab, seeded(type).content));
        }

        SchoolAppData.Feed notice = seeded("1003");
        View card = card(tab, notice.content);
        assertFalse(card.findViewById(R.id.favor_icon).isSelected());
        tap(card, R.id.favor_icon);
        assertEquals(1, notice.agrees.size());
        card = card(tab, notice.content);
        assertTrue(card.findViewById(R.id.favor_icon).isSelected());
        assertEquals("Mia Chen", text(card, R.id.names));

        tap(card, R.id.comment_icon);
        RouteActivity comments = next(main);
        EditText input = comments.findViewById(R.id.edittext);
        input.setText("See you on Monday");
        comments.findViewById(R.id.send).performClick();
        idle(1000);
        assertEquals("See you on Monday", notice.comments.get(0).content);
        comments.finish();
        idle(500);
        assertNotNull(find(card(tab, notice.content), "Mia Chen：See you on Monday"));

        tap(card(tab, notice.content), R.id.options);
        tapInDialog("Delete");
        tapInDialog("OK");
        idle(500);
        assertTrue(notice.deleted);
        assertNull(card(tab, notice.content));
    }

    /** The approver decides from the card's sheet: Mia the approval, Leo the leave request. */
    @Test
    public void approverDecidesFromTheSheet() throws Exception {
        SchoolAppData.Feed approval = seeded("1016");
        View tab = openFeeds("13800000001", "123456").findViewById(R.id.view_pager);
        assertEquals("Approve", text(card(tab, approval.content), R.id.approver_txt));
        tap(card(tab, approval.content), R.id.approver_txt);
        tapInDialog("Approve");
        assertEquals("1", approval.receivers.get(0).status);
        assertNull(text(card(tab, approval.content), R.id.approver_txt));

        SchoolAppData.Feed leave = seeded("1009");
        tab = openFeeds("13800000002", "654321").findViewById(R.id.view_pager);
        tap(card(tab, leave.content), R.id.approver_txt);
        tapInDialog("Rejected");
        assertEquals("2", leave.receivers.get(0).status);
        assertEquals("Leo Wang：Rejected", text(card(tab, leave.content), R.id.approver_txt));
    }

    /** Options only on one's own feeds (Leo is no admin); only the approver may decide, others see the state. */
    @Test
    public void actionsFollowTheViewer() throws Exception {
        View tab = openFeeds("13800000001", "123456").findViewById(R.id.view_pager);
        View leave = card(tab, seeded("1009").content);
        assertEquals("Leo Wang：Pending", text(leave, R.id.approver_txt));
        assertFalse(leave.findViewById(R.id.approver_txt).hasOnClickListeners());

        tab = openFeeds("13800000002", "654321").findViewById(R.id.view_pager);
        assertFalse(shown(card(tab, seeded("1003").content), R.id.options));
        assertNull(text(card(tab, seeded("1016").content), R.id.approver_txt));
        assertTrue(shown(card(tab, seeded("1002").content), R.id.options));
    }

    /** A second tap takes the like back; a like the server refuses (feed deleted meanwhile) changes nothing. */
    @Test
    public void likeTogglesBackAndARefusalChangesNothing() throws Exception {
        SchoolAppData.Feed share = seeded("1002");
        SchoolAppData.Feed notice = seeded("1003");
        View tab = openFeeds("13800000001", "123456").findViewById(R.id.view_pager);
        tap(card(tab, share.content), R.id.favor_icon);
        assertTrue(share.agrees.get(0).deleted);
        assertFalse(card(tab, share.content).findViewById(R.id.favor_icon).isSelected());
        assertFalse(shown(card(tab, share.content), R.id.favor_precis));

        synchronized (server.data) {
            notice.deleted = true;
        }
        tap(card(tab, notice.content), R.id.favor_icon);
        assertEquals("Action failed", ShadowToast.getTextOfLatestToast());
        assertTrue(notice.agrees.isEmpty());
        assertFalse(card(tab, notice.content).findViewById(R.id.favor_icon).isSelected());
    }

    /** A group admin pins a feed from its options: it comes first, marked as pinned. */
    @Test
    public void adminPinsAFeed() throws Exception {
        SchoolAppData.Feed share = seeded("1002");
        View tab = openFeeds("13800000001", "123456").findViewById(R.id.view_pager);
        tap(card(tab, share.content), R.id.options);
        tapInDialog("Pin to top");
        assertNotNull(share.setTop);
        View card = card(tab, share.content);
        assertTrue(shown(card, R.id.message_topping_icon));
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.recycler_view)).getChildAdapterPosition(card) - 1);
    }
}
