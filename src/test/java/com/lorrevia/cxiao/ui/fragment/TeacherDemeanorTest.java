/*
 * Tests that publish a teacher's or a pupil's profile through the "+" panel apps. Each test picks
 * a person, sets a photo and text, and publishes. Each then checks both the last feed's type and
 * the demeanour card the server builds from it under the card list 2014 or 2015.
 */
package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.SchoolAppTest;
import com.lorrevia.stub.ScreenData;

import org.junit.Test;

/** A teacher publishes a teacher's or a pupil's profile; it becomes the screen's demeanour card. */
public class TeacherDemeanorTest extends SchoolAppTest {

    @Test
    public void teacherProfileIsPublished() throws Exception {
        Activity main = openMain("13800000001", "123456");
        Activity chooser = tapApp(main, "Teacher profile");
        Activity form = next(chooser);
        form.findViewById(R.id.pref_selecte_person).performClick();
        pick(form, new Step() {
            @Override
            public void on(Activity members) throws Exception {
                tap(members.getWindow().getDecorView(), "Leo Wang");
            }
        });
        form.findViewById(R.id.pref_profession).performClick();
        pick(form, new Step() {
            @Override
            public void on(Activity titles) throws Exception {
                tap(titles.getWindow().getDecorView(), "Senior teacher");
                // The title list needs the OK button to confirm the choice, whereas the member
                // list returns on a tap.
                titles.findViewById(R.id.title_bar_right_btn).performClick();
            }
        });
        // The photo is set before the decoration area is tapped.
        photo("leo.png");
        form.findViewById(R.id.decoration_layout).performClick();
        idle(300);
        ((EditText) form.findViewById(R.id.feed_content)).setText("Teaches maths");
        form.findViewById(R.id.title_bar_right_btn).performClick();
        idle(3000);
        assertEquals("1013", lastFeed().type);
        // The teacher's card is read at index 1 of list 2014.
        ScreenData.Card leo = ScreenData.of(server.data).cards.get("2014").get(1);
        assertEquals("Leo Wang", leo.name);
        assertEquals("Teaches maths", leo.content);
        // The card links to the uploaded photo, at the server's URL followed by the file id of the
        // feed's first media.
        assertEquals(server.url() + "/" + lastFeed().medias.get(0).fileId, leo.link);
    }

    @Test
    public void studentProfileIsPublished() throws Exception {
        Activity form = next(tapApp(openMain("13800000001", "123456"), "Student profile"));
        form.findViewById(R.id.pref_selecte_person).performClick();
        Activity classes = next(form); // the school's one class opens at once
        Activity pupils = next(classes);
        tap(pupils.getWindow().getDecorView(), "Anna Li"); // the choice comes back by broadcast
        photo("anna.png");
        form.findViewById(R.id.decoration_layout).performClick();
        idle(300);
        ((EditText) form.findViewById(R.id.feed_content)).setText("Loves drawing");
        form.findViewById(R.id.title_bar_right_btn).performClick();
        idle(3000);
        assertEquals("1014", lastFeed().type);
        // The pupil's card is the first one in list 2015.
        ScreenData.Card anna = ScreenData.of(server.data).cards.get("2015").get(0);
        assertEquals("Anna Li", anna.name);
        assertEquals("Loves drawing", anna.content);
    }
}
