/*
 * Robolectric test that publishes a recognition certificate through the inherited SchoolAppTest
 * helpers and checks the stored feed and the matching screen message in the server data.
 */
package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.SchoolAppTest;
import com.lorrevia.stub.SchoolAppData;
import com.lorrevia.stub.ScreenData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A teacher publishes a recognition certificate; it shows on the screen's commendations. */
public class RecognitionTest extends SchoolAppTest {

    @Test
    public void certificateIsPublished() throws Exception {
        Activity main = openMain("13800000001", "123456");
        Activity targets = tapApp(main, "Recognition");
        tap(targets.getWindow().getDecorView(), "Class 3-1");
        // Choosing the class opens its people list, where a pupil is ticked and confirmed before
        // the form opens.
        Activity people = next(targets);
        tap(people.getWindow().getDecorView(), "Anna Li");
        people.findViewById(R.id.title_bar_right_btn).performClick();
        idle(300);
        Activity form = next(people);
        ((EditText) form.findViewById(R.id.feed_content)).setText("Helped every classmate");
        form.findViewById(R.id.title_bar_right_btn).performClick(); // no certificate chosen yet
        assertEquals("Please choose a template|OK|",
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView templates = form.findViewById(R.id.recycler_view);
        templates.getChildAt(1).performClick(); // the first certificate (the header comes before)
        form.findViewById(R.id.title_bar_right_btn).performClick();
        idle(3000);
        SchoolAppData.Feed feed = lastFeed();
        assertEquals("1011", feed.type);
        // The text is kept in the feed's msgJson under commendContent, with user 7001 as the first
        // receiver.
        assertEquals("Helped every classmate", feed.msgJson.get("commendContent").getAsString());
        assertEquals(Long.valueOf(7001), feed.receivers.get(0).userId);
        // The first "2013" screen message shares the feed's msgUuid, which links the screen entry
        // to the published feed.
        ScreenData.Message shown = ScreenData.of(server.data).messages.get("2013").get(0);
        assertEquals(feed.msgUuid, shown.msgUuid);
    }
}
