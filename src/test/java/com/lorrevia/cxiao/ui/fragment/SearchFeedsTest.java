package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.screen.ui.CXSMainActivity;

import org.junit.Test;

/** Search by group or by app, from the feeds tab's search button. */
public class SearchFeedsTest extends FeedScreenTest {

    @Test
    public void searchByGroupListsOnlyThatGroupsFeeds() throws Exception {
        View found = search(R.id.by_group, "Class 3-1");
        assertNotNull(card(found, seeded("1002").content));
        assertNotNull(card(found, seeded("1009").content));
        assertTrue(gone(found, seeded("1003").content));
        assertTrue(gone(found, seeded("1016").content));
    }

    /** The app list searches by type; OK with nothing picked searches nothing. */
    @Test
    public void searchByAppNeedsAPick() throws Exception {
        View found = search(R.id.by_app_type, "Approval");
        assertNotNull(card(found, seeded("1016").content));
        assertTrue(gone(found, seeded("1002").content));
    }

    /** Opens the search, picks the row of the by-list (none: OK at once) and returns the result list. */
    private static View search(int by, String pick) throws InterruptedException {
        CXSMainActivity main = openFeeds("13800000001", "123456");
        main.findViewById(R.id.title_bar_right_img_btn).performClick();
        Activity searchBy = next(main);
        searchBy.findViewById(by).performClick();
        Activity list = next(searchBy);
        list.findViewById(R.id.title_bar_right_btn).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        tapText(list.findViewById(R.id.recycler_view), pick);
        list.findViewById(R.id.title_bar_right_btn).performClick();
        return next(list).findViewById(android.R.id.content);
    }
}
