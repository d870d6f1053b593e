package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.screen.ui.CXSMainActivity;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.stub.SchoolAppData;

import org.junit.Test;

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
}
