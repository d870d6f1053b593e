/*
 * Exercises a feed's detail screen against a server reseeded before every test by FeedScreenTest,
 * so each test may add, delete and reply freely. A test opens the feeds tab as a teacher, taps a
 * card's comment icon or its More link, and opens the started screen in RouteActivity through
 * next. Assertions read both the server's data objects, which the app's requests change, and the
 * views; both are polled with until or card, since loading and refreshing run in the background.
 * Feeds and comments a test adds itself are put in under the server.data lock, because the server
 * thread reads the same lists.
 */
package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.screen.ui.CXSMainActivity;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.stub.SchoolAppData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A feed's comments and likes tabs; a comment deleted there. */
public class FeedInteractiveTest extends FeedScreenTest {

    @Test
    public void feedShowsItsCommentsAndLikes() throws Exception {
        final SchoolAppData.Feed share = seeded("1002");
        CXSMainActivity main = openFeeds("13800000001", "123456");
        // The comment icon is tapped on the card found by its content; card waits up to 30 s for
        // the list to show it.
        tap(card(main.findViewById(R.id.view_pager), share.content), R.id.comment_icon);
        RouteActivity detail = next(main);
        // The detail screen's first fragment holds the tabs as child fragments; the test takes the
        // first as comments and the second as likes.
        List<Fragment> tabs = detail.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments();
        final View comments = tabs.get(0).getView();
        final View likes = tabs.get(1).getView();

        View comment = card(comments, share.comments.get(0).content);
        assertNotNull(find(comment, "Mia Chen"));
        tapText(detail.findViewById(R.id.tab_layout), "Likes");
        // The likes tab is not asserted at once, because its list may fill only after the tab is
        // selected.
        until(() -> find(likes, "Mia Chen") != null);

        // A long click opens an action sheet; tapInDialog waits for the latest dialog to show the
        // text, first the sheet's entry, then the confirmation's OK.
        comment.performLongClick();
        tapInDialog("Delete comment");
        tapInDialog("OK");
        // The server only flags the comment as deleted, so index 0 still reaches it after the
        // request.
        until(() -> share.comments.get(0).deleted);
        // gone fails inside until if the card is still there after 10 s, so the returned true only
        // confirms the assertion already made.
        assertTrue(gone(comments, share.comments.get(0).content));
    }

    /** Tapping a comment replies to it, shown once under it; an empty comment is not sent. */
    @Test
    public void commentRepliesAndRefusesEmptyText() throws Exception {
        final SchoolAppData.Feed share = seeded("1002");
        CXSMainActivity main = openFeeds("13800000002", "654321");
        tap(card(main.findViewById(R.id.view_pager), share.content), R.id.comment_icon);
        final RouteActivity detail = next(main);
        // Sending with an empty field must only raise the toast; the count stays at the seeded
        // single comment.
        detail.findViewById(R.id.send).performClick();
        until(() -> "Please write a comment first".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, share.comments.size());

        // Tapping a comment's card makes the next comment a reply to it, so the new comment's
        // parentUuid is the first one's uuid.
        card(detail.findViewById(R.id.recycler_view), share.comments.get(0).content).performClick();
        ((EditText) detail.findViewById(R.id.edittext)).setText("Thank you!");
        detail.findViewById(R.id.send).performClick();
        until(() -> share.comments.size() == 2);
        assertEquals(share.comments.get(0).uuid, share.comments.get(1).parentUuid);
        // A reply shows inside its parent's card as name, full-width colon, text; the following
        // check finds no card whose own text is just the reply.
        until(() -> find(detail.findViewById(R.id.recycler_view), "Leo Wang：Thank you!") != null);
        assertTrue(gone(detail.findViewById(R.id.recycler_view), "Thank you!")); // no row of its own
    }

    /** A teacher's reply to another teacher's reply names the one it answers. */
    @Test
    public void replyToAnotherTeachersReplyNamesHer() throws Exception {
        final SchoolAppData.Feed share = seeded("1002");
        SchoolAppData.Comment top = share.comments.get(0);
        SchoolAppData.Comment mia = new SchoolAppData.Comment();
        // Mia's reply hangs under the seeded top comment with the same author, created one minute
        // (60,000 ms) after it.
        synchronized (server.data) {
            mia.id = app().nextId();
            mia.uuid = "c-" + mia.id;
            mia.parentUuid = top.uuid;
            mia.content = "See you on Monday";
            mia.userId = top.userId;
            mia.userType = SchoolAppData.TEACHER;
            mia.created = top.created + 60_000L;
            mia.modified = mia.created;
            share.comments.add(mia);
        }
        CXSMainActivity main = openFeeds("13800000002", "654321");
        tap(card(main.findViewById(R.id.view_pager), share.content), R.id.comment_icon);
        final RouteActivity detail = next(main);
        // The reply's text view is not the click target, so its parent row is clicked to answer
        // Mia rather than the top comment.
        View comment = card(detail.findViewById(R.id.recycler_view), top.content);
        ((View) find(comment, "Mia Chen：See you on Monday").getParent()).performClick();
        ((EditText) detail.findViewById(R.id.edittext)).setText("Noted");
        detail.findViewById(R.id.send).performClick();
        until(() -> share.comments.size() == 3);
        // Index 2 is the new comment, after the seeded top comment and Mia's; replyUuid points at
        // the reply it answers.
        assertEquals(mia.uuid, share.comments.get(2).replyUuid);
        until(() -> find(detail.findViewById(R.id.recycler_view), "Leo Wang replied to Mia Chen：Noted") != null);
    }

    /** A student evaluation with more medals than its card holds opens its detail with them all. */
    @Test
    public void medalFeedOpensItsDetail() throws Exception {
        // Ten medals, each scoring plus one, are more than the card shows: Medal 10 must be
        // missing there and present on the detail.
        final SchoolAppData.Feed evaluation = new SchoolAppData.Feed();
        synchronized (server.data) {
            evaluation.id = app().nextId();
            evaluation.msgUuid = "m-" + evaluation.id;
            evaluation.type = "1001";
            evaluation.content = "Anna Li earned ten medals.";
            evaluation.fromUserId = 5001;
            evaluation.fromUserType = "2";
            evaluation.created = app().now();
            evaluation.modified = evaluation.created;
            evaluation.groupNos.add("g31");
            evaluation.msgJson = new JsonObject();
            JsonArray medals = new JsonArray();
            for (int i = 1; i <= 10; i++) {
                JsonObject medal = new JsonObject();
                medal.addProperty("uniqueId", "md-" + i);
                medal.addProperty("name", "Medal " + i);
                JsonObject score = new JsonObject();
                score.addProperty("key", "plus");
                score.addProperty("value", "1");
                medal.add("score", score);
                medals.add(medal);
            }
            evaluation.msgJson.add("medals", medals);
            app().feeds.add(evaluation);
        }
        CXSMainActivity main = openFeeds("13800000001", "123456");
        View card = card(main.findViewById(R.id.view_pager), evaluation.content);
        assertNull(find(card, "Medal 10"));
        tapText(card, "More");
        RouteActivity detail = next(main);

        // The detail screen shows the whole feed in its feed_list_item view, loaded in the
        // background, hence the wait.
        final View shown = detail.findViewById(R.id.feed_list_item);
        until(() -> find(shown, "Medal 10") != null);
        assertNotNull(find(shown, evaluation.content));
    }
}
