/*
 * Checks the class scores app (2005) on its launcher tile and on its page, using score cycles put
 * into the server data before the launcher starts. The page shows one tab per cycle with that
 * cycle's total, rank and remarks. When scoreShowType is "all", it shows a summary table instead.
 * Several steps detach and attach a fragment to prove that a rebuilt view still shows the data.
 * server.data is changed only while its lock is held.
 */
package com.lorrevia.cxiao.screen.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bin.david.form.data.column.Column;
import com.lorrevia.cxiao.screen.model.BaseItem;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.screen.ui.view.CXSSmartTable;
import com.lorrevia.stub.ScreenData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The class scores tile shows the items; the page: cycle tabs, a cycle's detail with its remarks, or the summary table. */
public class ClassEvaluationPageTest extends PageTest {

    @Test
    public void cycleTabsShowTheDetailAndTheRemarksDialogListsTheRemarks() throws Exception {
        addApp("2005", "Class scores", null);
        // The August cycle is added beside the data the server already holds, so the page ends up
        // with two tabs, Week 1 and August.
        synchronized (server.data) {
            ScreenData.ScoreCycle month = new ScreenData.ScoreCycle();
            month.date = "2024-08-01";
            month.cycleType = "2";
            month.intervalName = "August";
            month.startDate = "2024-08-01";
            month.endDate = "2024-08-31";
            month.totalScore = "380";
            month.rank = "2";
            ScreenData.of(server.data).scores.add(month);
            // An empty show type keeps the page on cycle tabs. The value "all", set in the third
            // test, switches it to the summary table.
            ScreenData.of(server.data).scoreShowType = "";
        }
        startLauncher();
        // The detail fragment on the tile lists each item with its points, starting with hygiene
        // and discipline.
        assertTrue(texts(find(ClassEvaluationDetailFragment.class).getView()).startsWith("Hygiene|32 pts|Discipline|34 pts|"));
        // the class scores tile turns its pages every 10 s; the rank page is shown at once
        ViewPager turns = tile(launcher.getWindow().getDecorView(), "2005").findViewById(R.id.view_pager);
        for (int i = 0; i < turns.getAdapter().getCount(); i++) {
            if (((FragmentPagerAdapter) turns.getAdapter()).getItem(i) instanceof ClassRankTilesFragment) {
                // Jumps without animation, so the rank page is current at once.
                turns.setCurrentItem(i, false);
            }
        }
        ClassRankTilesFragment ranks = find(ClassRankTilesFragment.class); // a view made again shows the ranks too
        // Detach and then attach with commitNow destroy and rebuild the fragment's view
        // synchronously, so the next assert reads the rebuilt view.
        ranks.getFragmentManager().beginTransaction().detach(ranks).commitNow();
        ranks.getFragmentManager().beginTransaction().attach(ranks).commitNow();
        assertTrue(texts(ranks.getView()), texts(ranks.getView()).contains("August"));
        View page = open("2005", null, null).getView();
        RecyclerView tabs = page.findViewById(R.id.tab_item_list);
        assertEquals("Week 1|August|", texts(tabs));
        // The first tab is selected when the page opens. The values that follow belong to that
        // Week 1 cycle, whose rank shows as a dash.
        assertTrue(tabs.getChildAt(0).isSelected());
        assertTrue(texts(page), texts(page).contains("96|Total score|-|Rank|View remarks|Tidiest classroom|Hygiene|32 pts|"));

        tabs.getChildAt(1).performClick();
        elapse(500);
        // The values 380 and rank 2 are the August ones added above.
        assertTrue(texts(page), texts(page).contains("380|Total score|2|Rank|"));

        // Goes back to Week 1, so the remarks opened next belong to that cycle.
        tabs.getChildAt(0).performClick();
        elapse(500);
        page.findViewById(R.id.view_remarks).performClick();
        elapse(1500);
        ClassEvaluationRemarksDialog dialog = find(ClassEvaluationRemarksDialog.class);
        assertNotNull(dialog);
        assertTrue(texts(dialog.getView()), texts(dialog.getView()).contains("Everyone helped tidy up after lunch."));
    }

    @Test
    public void openingACycleWhoseTabIsBelowTheVisibleOnesShowsThatCycle() throws Exception {
        addApp("2005", "Class scores", null);
        List<ScreenData.ScoreCycle> months = new ArrayList<>();
        // Fifteen cycles, Month 1 to Month 15, with totals 101 to 115. Month 15 therefore has
        // total 115, the value expected after opening its date.
        for (int i = 1; i <= 15; i++) {
            ScreenData.ScoreCycle month = new ScreenData.ScoreCycle();
            month.date = String.format("2024-06-%02d", i);
            month.cycleType = "2";
            month.intervalName = "Month " + i;
            month.totalScore = String.valueOf(100 + i);
            month.rank = "3";
            months.add(month);
        }
        synchronized (server.data) {
            ScreenData.of(server.data).scores.addAll(months);
            ScreenData.of(server.data).scoreShowType = "";
        }
        try {
            startLauncher();
            View page = open("2005", "2024-06-15", null).getView();
            RecyclerView tabs = page.findViewById(R.id.tab_item_list);
            String selected = null;
            // Polls up to 100 times at 100 ms each, about 10 s in all, until a tab is selected.
            // Only tabs that have views count, so the list must have brought Month 15 into view.
            for (int tries = 0; tries < 100 && selected == null; tries++) {
                elapse(100); // a busy machine answers later
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    if (tabs.getChildAt(i).isSelected()) {
                        selected = texts(tabs.getChildAt(i));
                    }
                }
            }
            assertEquals("Month 15|", selected);
            assertTrue(texts(page), texts(page).contains("115|Total score|3|Rank|"));
        } finally {
            synchronized (server.data) {
                // Removes the fifteen cycles even when an assertion fails, so they do not stay in
                // the server data.
                ScreenData.of(server.data).scores.removeAll(months);
            }
        }
    }

    @Test
    public void showTypeAllShowsTheSummaryTable() throws Exception {
        addApp("2005", "Class scores", null);
        synchronized (server.data) {
            ScreenData.of(server.data).scoreShowType = "all";
        }
        startLauncher();
        open("2005", null, null);
        // a view made again for the same fragment shows the table too, once the page is set again
        ClassEvaluationSummaryFragment summary = find(ClassEvaluationSummaryFragment.class);
        // Keeps the page before detaching, because it is handed back with setPage after the view
        // is rebuilt.
        BaseItem page = summary.getPage();
        summary.getFragmentManager().beginTransaction().detach(summary).commitNow();
        summary.getFragmentManager().beginTransaction().attach(summary).commitNow();
        summary.setPage(page);
        CXSSmartTable<?> table = summary.getView().findViewById(R.id.table_layout);
        StringBuilder cells = new StringBuilder();
        // Reads each column's name and its first row, giving name=value pairs in column order.
        for (Column<?> column : table.getTableData().getColumns()) {
            cells.append(column.getColumnName()).append('=').append(column.format(0)).append(' ');
        }
        assertEquals("Class=Class 3-1 Rank=1 Total score=96 ", cells.toString());
    }
}
