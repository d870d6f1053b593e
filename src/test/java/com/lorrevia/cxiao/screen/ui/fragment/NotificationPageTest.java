package com.lorrevia.cxiao.screen.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.stub.ScreenData;

import org.junit.Test;

import java.util.List;

/** J12: the notices page lists the titles and shows the tapped notice, selected. */
public class NotificationPageTest extends PageTest {

    @Test
    public void theTappedNoticeIsSelectedAndShown() throws Exception {
        startLauncher();
        View page = open("2004", "n-2", null).getView();
        RecyclerView titles = page.findViewById(R.id.tab_item_list);
        assertEquals("Sports day|Library week|", texts(titles));
        assertTrue(titles.getChildAt(1).isSelected());
        View content = page.findViewById(R.id.page_content_frame);
        assertEquals("Library week|Bring a book from home to share with the class.|", texts(content));

        titles.getChildAt(0).performClick();
        elapse(500);
        assertEquals("Sports day|Sports day is on Friday. Please wear trainers.|", texts(content));
    }

    @Test
    public void noNoticesShowsTheEmptyText() throws Exception {
        List<ScreenData.Message> notices;
        synchronized (server.data) {
            notices = ScreenData.of(server.data).messages.remove("2004");
        }
        try {
            startLauncher();
            View page = open("2004", null, null).getView();
            assertEquals("No Notices yet|", texts(page));
        } finally {
            synchronized (server.data) {
                ScreenData.of(server.data).messages.put("2004", notices);
            }
        }
    }
}
