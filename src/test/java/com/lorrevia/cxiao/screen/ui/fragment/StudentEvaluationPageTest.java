/*
 * Tests of the honour roll page, app type "2006" opened with tag "1", against medal rows seeded in
 * the stub server's ScreenData. The medals helper builds one row per pupil and category. The first
 * test adds a row that deducts a point and checks the ranking, the default selection and the
 * detail shown after a tap. The second test adds a "Reading" category with one medal row and picks
 * it from the category popup. It then checks that the roll is reloaded for that category, and
 * removes both additions in a finally block.
 */
package com.lorrevia.cxiao.screen.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.stub.ScreenData;

import org.junit.Test;

/** The honour roll ranks the pupils; a pupil's medals and deducted points show beside it. */
public class StudentEvaluationPageTest extends PageTest {

    /**
     * Every row it builds has cycleType "1"; the caller gives the pupil id, the category's unique
     * id, the medal count and the points deducted.
     */
    private static ScreenData.Medals medals(long pupil, String category, int count, int minus) {
        ScreenData.Medals m = new ScreenData.Medals();
        m.pupilId = pupil;
        m.cycleType = "1";
        m.categoryUniqueId = category;
        m.medals = count;
        m.minusScore = minus;
        return m;
    }

    @Test
    public void rankedPupilsAndTheChosenPupilsMedals() throws Exception {
        synchronized (server.data) {
            // A row with no medals and one deducted point for pupil 7004, which is what the detail
            // assertion below reads back.
            ScreenData.of(server.data).medals.add(medals(7004, "cat-1", 0, 1));
        }
        startLauncher();
        View page = open("2006", "1", null).getView();
        RecyclerView pupils = page.findViewById(R.id.tab_item_list);
        // Rows are ranked by points, highest first, each as rank, name and points.
        assertEquals("1|Anna Li|5 pts|2|Ben Zhao|4 pts|3|Cora Sun|3 pts|4|Dan Xu|1 pts|", texts(pupils));
        // With nothing tapped, the first ranked pupil is selected and its medals appear in the
        // page.
        assertTrue(pupils.getChildAt(0).isSelected());
        assertTrue(texts(page), texts(page).contains("Star|5 medals|"));

        // Child 3 is the fourth-ranked pupil, the one whose deducted point is checked.
        pupils.getChildAt(3).performClick();
        elapse(500);
        // find waits up to 10 s for the detail fragment to show.
        String detail = texts(find(StudentDetailFragment.class).getView());
        assertTrue(detail, detail.contains("Star|2 medals|Points deducted: 1|"));
    }

    @Test
    public void choosingACategoryReloadsTheRollFromTheServer() throws Exception {
        // The same ScreenData and the same new objects are used in the finally block, so remove
        // drops exactly what was added.
        ScreenData screen = ScreenData.of(server.data);
        ScreenData.Category reading = new ScreenData.Category();
        reading.code = "c2";
        reading.name = "Reading";
        reading.uniqueId = "cat-2";
        ScreenData.Medals coraReads = medals(7003, "cat-2", 7, 0);
        synchronized (server.data) {
            screen.categories.add(reading);
            screen.medals.add(coraReads);
        }
        try {
            startLauncher();
            View page = open("2006", "1", null).getView();
            page.findViewById(R.id.category_name_layout).performClick();
            elapse(300);
            // The category list is the content view of the most recent popup window the tap
            // opened.
            RecyclerView categories = (RecyclerView) org.robolectric.Shadows.shadowOf(launcher.getApplication())
                    .getLatestPopupWindow().getContentView();
            // "All" comes first, then the seeded "Good deeds", then the added "Reading".
            assertEquals("All|Good deeds|Reading|", texts(categories));
            // Child 2 is "Reading".
            categories.getChildAt(2).performClick();
            elapse(1500);

            assertEquals("Reading", ((android.widget.TextView) page.findViewById(R.id.category_name)).getText().toString());
            // Only the added row belongs to "cat-2", so after the reload its pupil ranks first
            // with 7 points.
            assertTrue(texts(page), texts(page).contains("1|Cora Sun|7 pts|"));
        } finally {
            synchronized (server.data) {
                screen.categories.remove(reading);
                screen.medals.remove(coraReads);
            }
        }
    }
}
