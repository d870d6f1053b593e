/*
 * Drives an approval request through the screens a logged-in teacher reaches: the Approval app on
 * the "+" panel opens a chooser, the chooser opens the form, and the approval type and approver
 * are chosen on screens the form starts for a result. Each pick opens that started screen, lets
 * its Step tap there, then hands the picker's result code and intent back through
 * onActivityResult, as the system would. After the form is sent, the newest feed in the server's
 * data is checked field by field.
 */
package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.SchoolAppTest;
import com.lorrevia.stub.SchoolAppData;

import org.junit.Test;

/** A teacher asks for an approval; the request reaches the server with its approver. */
public class ApprovalTest extends SchoolAppTest {

    @Test
    public void approvalRequestReachesTheApprover() throws Exception {
        Activity main = openMain("13800000001", "123456");
        // tapApp returns the screen the panel tap started; the chooser then starts the form, which
        // next opens.
        Activity chooser = tapApp(main, "Approval");
        Activity form = next(chooser);
        form.findViewById(R.id.pref_approval_type).performClick();
        // The click just before must start the type screen, since pick reads the activity the form
        // started for a result most recently.
        pick(form, new Step() {
            @Override
            public void on(Activity types) throws Exception {
                tap(types.getWindow().getDecorView(), "Purchase");
            }
        });
        form.findViewById(R.id.pref_approval_person).performClick();
        // The approver screen itself starts a people picker for a result, so picks nest: the
        // people result goes back to the steps screen before that screen confirms and returns to
        // the form.
        pick(form, new Step() {
            @Override
            public void on(final Activity steps) throws Exception {
                tap(steps.getWindow().getDecorView(), "Add");
                pick(steps, new Step() {
                    @Override
                    public void on(Activity people) throws Exception {
                        tap(people.getWindow().getDecorView(), "Leo Wang");
                        people.findViewById(R.id.title_bar_right_btn).performClick();
                    }
                });
                steps.findViewById(R.id.title_bar_right_btn).performClick();
            }
        });
        ((EditText) form.findViewById(R.id.feed_content)).setText("New projector for room 12");
        form.findViewById(R.id.title_bar_right_btn).performClick();
        // Sending goes over the network; the wait lets the request reach the server before
        // lastFeed reads the last feed added.
        idle(3000);
        SchoolAppData.Feed feed = lastFeed();
        // Type 1016 is the approval type, as the seeded-feed list in FeedScreenTest names it.
        assertEquals("1016", feed.type);
        assertEquals("New projector for room 12", feed.content);
        assertEquals("ap-1", feed.msgJson.get("approvalCategoryUniqueId").getAsString());
        // groupNos prints as a list, so a single group reads as one bracketed entry.
        assertEquals("[t1001]", feed.groupNos.toString());
        assertEquals(Long.valueOf(5002), feed.receivers.get(0).userId); // Leo Wang, the approver
        assertEquals("0", feed.receivers.get(0).status);
    }
}
