/*
 * Exercises the feeds tab as two teachers, Mia (13800000001) and Leo (13800000002), against the
 * seeded school: it lists the seeded feeds, then likes, comments, deletes, decides approvals,
 * leave requests and work orders, and pins. Each action is a tap on a card or a dialog row; the
 * test then waits until the server's data shows the request (a like added, a status changed, a
 * deleted flag) and again until the card is bound anew to show it. Feeds a test adds are put in
 * under the server.data lock so the server thread sees a whole list.
 */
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

/** The feeds tab of a logged-in teacher: her groups' feeds; like, comment, delete, decide, pin. */
public class FeedsTabTest extends FeedScreenTest {

    @Test
    public void listsTheTeachersFeedsAndLikesCommentsDeletes() throws Exception {
        CXSMainActivity main = openFeeds("13800000001", "123456");
        final View tab = main.findViewById(R.id.view_pager);
        // FeedScreenTest names these seeded types: notice, share, approval, leave.
        for (String type : new String[] {"1003", "1002", "1016", "1009"}) {
            assertNotNull(type, card(tab, seeded(type).content));
        }

        final SchoolAppData.Feed notice = seeded("1003");
        assertFalse(card(tab, notice.content).findViewById(R.id.favor_icon).isSelected());
        tap(card(tab, notice.content), R.id.favor_icon);
        // A like reaches the server as a new agree record; the selected icon is awaited
        // separately, as the card refreshes after the reply.
        until(() -> notice.agrees.size() == 1);
        until(() -> card(tab, notice.content).findViewById(R.id.favor_icon).isSelected());
        // The names line lists who liked the feed; here only the viewer.
        assertEquals("Mia Chen", text(card(tab, notice.content), R.id.names));

        tap(card(tab, notice.content), R.id.comment_icon);
        RouteActivity comments = next(main);
        ((EditText) comments.findViewById(R.id.edittext)).setText("See you on Monday");
        comments.findViewById(R.id.send).performClick();
        until(() -> notice.comments.size() == 1);
        assertEquals("See you on Monday", notice.comments.get(0).content);
        // Closing the comments screen returns to the tab, where the card is expected to show the
        // new comment as name, colon, text.
        comments.finish();
        until(() -> find(card(tab, notice.content), "Mia Chen：See you on Monday") != null);

        // The options sheet offers Delete; the confirmation then needs OK before the server flags
        // the feed deleted.
        tap(card(tab, notice.content), R.id.options);
        tapInDialog("Delete");
        tapInDialog("OK");
        until(() -> notice.deleted);
        assertTrue(gone(tab, notice.content));
    }

    /** The approver decides from the card's sheet (also after the card was bound again): Mia the approval, Leo the leave request. */
    @Test
    public void approverDecidesFromTheSheet() throws Exception {
        final SchoolAppData.Feed approval = seeded("1016");
        final View mias = openFeeds("13800000001", "123456").findViewById(R.id.view_pager);
        assertEquals("Approve", text(card(mias, approval.content), R.id.approver_txt));
        tap(card(mias, approval.content), R.id.approver_txt);
        tapInDialog("Approve");
        // Approve sets the approver's receiver status to "1"; the approve button is then gone from
        // the card.
        until(() -> "1".equals(approval.receivers.get(0).status));
        until(() -> text(card(mias, approval.content), R.id.approver_txt) == null);

        final SchoolAppData.Feed leave = seeded("1009");
        synchronized (server.data) { // newer feeds: the leave request's card is left and bound again on scrolling
            // Six newer shares push the leave request down the list, so reaching it scrolls and
            // binds its card again.
            for (int i = 0; i < 6; i++) {
                SchoolAppData.Feed share = new SchoolAppData.Feed();
                share.id = app().nextId();
                share.msgUuid = "m-" + share.id;
                share.type = "1002";
                share.content = "Photo " + i;
                share.fromUserId = 5001;
                share.fromUserType = "2";
                share.created = app().now();
                share.groupNos.add("g31");
                app().feeds.add(share);
            }
        }
        final View leos = openFeeds("13800000002", "654321").findViewById(R.id.view_pager);
        assertNotNull(card(leos, leave.content));
        // Finding the notice scrolls further still before the leave card is used again.
        assertNotNull(card(leos, seeded("1003").content));
        tap(card(leos, leave.content), R.id.approver_txt);
        tapInDialog("Rejected");
        // Rejected sets status "2", and the card then shows the approver's name and the decision.
        until(() -> "2".equals(leave.receivers.get(0).status));
        until(() -> "Leo Wang：Rejected".equals(text(card(leos, leave.content), R.id.approver_txt)));
    }

    /** A work order in the staff room: Leo, its checker, has nothing to do before Mia, its executor, completes it. */
    @Test
    public void workOrderIsCompletedByItsExecutor() throws Exception {
        final SchoolAppData.Feed order = new SchoolAppData.Feed();
        final SchoolAppData.Feed approval = seeded("1016"); // from Leo to Mia in the staff room
        synchronized (server.data) {
            order.id = app().nextId();
            order.msgUuid = "m-" + order.id;
            order.type = "1015";
            order.status = "0";
            order.content = "The projector in Room 301 is broken.";
            order.fromUserId = approval.fromUserId;
            order.fromUserType = "2";
            order.created = app().now();
            order.groupNos.addAll(approval.groupNos);
            for (String type : new String[] {"workOrdersExecute", "workOrdersValidate"}) {
                SchoolAppData.Receiver r = new SchoolAppData.Receiver();
                r.id = app().nextId();
                r.uuid = "mu-" + r.id;
                r.type = type;
                // The loop runs executor first: with no receivers yet it gets the approval's first
                // receiver (Mia); the checker then gets the approval's sender (Leo).
                r.userId = order.receivers.isEmpty() ? approval.receivers.get(0).userId : approval.fromUserId;
                r.userType = "2";
                r.status = "0";
                r.created = order.created;
                r.modified = order.created;
                order.receivers.add(r);
            }
            app().feeds.add(order);
        }
        // Leo, the checker, has no decision text on the card while the executor has not completed
        // the order.
        assertNull(text(card(openFeeds("13800000002", "654321").findViewById(R.id.view_pager), order.content),
                R.id.approver_txt));

        final View mias = openFeeds("13800000001", "123456").findViewById(R.id.view_pager);
        assertEquals("Handle", text(card(mias, order.content), R.id.approver_txt));
        tap(card(mias, order.content), R.id.approver_txt);
        tapInDialog("Completed");
        // Completed sets the executor's receiver status to "2".
        until(() -> "2".equals(order.receivers.get(0).status));
        until(() -> text(card(mias, order.content), R.id.approver_txt) == null);
        synchronized (server.data) { // the other tests of the class find the seeded feeds where they were
            app().feeds.remove(order);
        }
    }

    /** Options only on one's own feeds (Leo is no admin); only the approver may decide, others see the state. */
    @Test
    public void actionsFollowTheViewer() throws Exception {
        View tab = openFeeds("13800000001", "123456").findViewById(R.id.view_pager);
        View leave = card(tab, seeded("1009").content);
        // Mia sees Leo's pending decision as plain text without a click listener, since she is not
        // the approver.
        assertEquals("Leo Wang：Pending", text(leave, R.id.approver_txt));
        assertFalse(leave.findViewById(R.id.approver_txt).hasOnClickListeners());

        tab = openFeeds("13800000002", "654321").findViewById(R.id.view_pager);
        // Leo gets no options on the notice but does on the share, and sees no decision text on
        // the approval.
        assertFalse(shown(card(tab, seeded("1003").content), R.id.options));
        assertNull(text(card(tab, seeded("1016").content), R.id.approver_txt));
        assertTrue(shown(card(tab, seeded("1002").content), R.id.options));
    }

    /** A second tap takes the like back; a like the server refuses (feed deleted meanwhile) changes nothing. */
    @Test
    public void likeTogglesBackAndARefusalChangesNothing() throws Exception {
        final SchoolAppData.Feed share = seeded("1002");
        final SchoolAppData.Feed notice = seeded("1003");
        final View tab = openFeeds("13800000001", "123456").findViewById(R.id.view_pager);
        tap(card(tab, share.content), R.id.favor_icon);
        // The seeded share already carries the viewer's like, so a tap takes it back; the server
        // flags that agree deleted.
        until(() -> share.agrees.get(0).deleted);
        until(() -> !card(tab, share.content).findViewById(R.id.favor_icon).isSelected());
        assertFalse(shown(card(tab, share.content), R.id.favor_precis));

        synchronized (server.data) {
            // Flagging the notice deleted under the lock makes the server refuse the like that
            // follows.
            notice.deleted = true;
        }
        tap(card(tab, notice.content), R.id.favor_icon);
        // The refusal only raises a toast: no agree is stored and the icon stays unselected.
        until(() -> "Action failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(notice.agrees.isEmpty());
        assertFalse(card(tab, notice.content).findViewById(R.id.favor_icon).isSelected());
    }

    /** A group admin pins a feed from its options: it comes first, marked as pinned. */
    @Test
    public void adminPinsAFeed() throws Exception {
        final SchoolAppData.Feed share = seeded("1002");
        final View tab = openFeeds("13800000001", "123456").findViewById(R.id.view_pager);
        tap(card(tab, share.content), R.id.options);
        tapInDialog("Pin to top");
        // setTop is set by the server once the pin request arrives; the card then shows the pinned
        // mark.
        until(() -> share.setTop != null);
        until(() -> shown(card(tab, share.content), R.id.message_topping_icon));
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // The test expects the pinned card at adapter position 1 of the list.
        assertEquals(1, list.getChildAdapterPosition(card(tab, share.content)));
    }
}
