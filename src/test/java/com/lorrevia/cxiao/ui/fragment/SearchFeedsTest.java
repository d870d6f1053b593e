package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.screen.ui.CXSMainActivity;

import org.junit.Test;

/** S3: search by group, from the feeds tab's search button. */
public class SearchFeedsTest extends FeedScreenTest {

    @Test
    public void searchByGroupListsOnlyThatGroupsFeeds() throws Exception {
        CXSMainActivity main = openFeeds("13800000001", "123456");
        main.findViewById(R.id.title_bar_right_img_btn).performClick();
        Activity searchBy = next(main);
        searchBy.findViewById(R.id.by_group).performClick();
        Activity groups = next(searchBy);
        tapText(groups.findViewById(R.id.recycler_view), "Class 3-1");
        groups.findViewById(R.id.title_bar_right_btn).performClick();
        View found = next(groups).findViewById(android.R.id.content);

        assertNotNull(card(found, seeded("1002").content));
        assertNotNull(card(found, seeded("1009").content));
        assertNull(card(found, seeded("1003").content));
        assertNull(card(found, seeded("1016").content));
    }
}
