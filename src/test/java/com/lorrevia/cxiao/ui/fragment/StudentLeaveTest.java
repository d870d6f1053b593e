/*
 * Drives the leave-request flow as a parent: choose the child, let her one class open, pick a
 * leave type, an approver and a start and end time, then publish. The test then checks the feed
 * that reaches the server: its type, text, leave type id, group, approver receiver and times.
 */
package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.SchoolAppTest;
import com.lorrevia.stub.SchoolAppData;

import org.junit.Test;

/** A parent asks for their child's leave; the request reaches the server with its approver and periods. */
public class StudentLeaveTest extends SchoolAppTest {

    @Test
    public void leaveRequestReachesTheApprover() throws Exception {
        Activity main = openMain("13800000001", "123456", "3");
        Activity first = tapApp(main, "Leave request"); // for whom: the parent's child
        tap(first.getWindow().getDecorView(), "Anna Li");
        Activity groups = next(first);
        Activity form = next(groups); // her one class opens at once
        form.findViewById(R.id.leave_type).performClick();
        // The Step runs on the picker screen that the form opens and taps the wanted row.
        pick(form, new Step() {
            @Override
            public void on(Activity types) throws Exception {
                tap(types.getWindow().getDecorView(), "On leave");
            }
        });
        form.findViewById(R.id.approver).performClick();
        pick(form, new Step() {
            @Override
            public void on(Activity teachers) throws Exception {
                tap(teachers.getWindow().getDecorView(), "Leo Wang");
            }
        });
        form.findViewById(R.id.show_start_time).performClick(); // the pickers offer today first
        idle(500);
        // OK accepts the time the picker offers first, so the start falls on today's first period.
        form.findViewById(R.id.ok).performClick();
        idle(300);
        form.findViewById(R.id.show_end_time).performClick();
        idle(500);
        form.findViewById(R.id.ok).performClick();
        idle(300);
        ((EditText) form.findViewById(R.id.feed_content)).setText("Fever since last night");
        form.findViewById(R.id.title_bar_right_btn).performClick();
        idle(3000);
        SchoolAppData.Feed feed = lastFeed();
        assertEquals("1009", feed.type);
        assertEquals("Fever since last night", feed.content);
        // att-4 is the id of the "On leave" type picked above.
        assertEquals("att-4", feed.msgJson.get("attendanceTypeUniqueId").getAsString());
        // The request goes to the single class that opened at once.
        assertEquals("[g31]", feed.groupNos.toString());
        assertEquals(Long.valueOf(5002), feed.receivers.get(0).userId); // Leo Wang, the approver
        // The approver's receiver entry is sent with status "0".
        assertEquals("0", feed.receivers.get(0).status);
        // start and end are the school's first period, not an attendance type
        assertEquals("begin", feed.times.get(0).type);
        assertEquals("end", feed.times.get(1).type);
        for (SchoolAppData.Time time : feed.times) {
            assertEquals("tt-1", time.teachingTime.get("uniqueId").getAsString());
            assertEquals("Period 1", time.teachingTime.get("name").getAsString());
        }
    }
}
