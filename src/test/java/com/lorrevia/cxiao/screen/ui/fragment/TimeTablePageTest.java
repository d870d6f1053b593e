/*
 * Tests the timetable tile and page against a stub timetable rewritten for today. Today's first
 * lesson is set to last all day and the second to start at 23:59, so the tile has a current and a
 * next lesson at any run time. The next day's lessons are cleared so that its tab is known to be
 * empty. The page, app type "2007" with tag "class", must open on today's tab among seven and
 * switch when the next day's tab is tapped.
 */
package com.lorrevia.cxiao.screen.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.stub.ScreenData;

import org.junit.Test;

import java.util.Calendar;

/** The timetable tile shows the current and next lesson; its page opens on today's tab, and a day without lessons shows none. */
public class TimeTablePageTest extends PageTest {

    @Test
    public void tileShowsCurrentAndNextLessonAndPageOpensOnToday() throws Exception {
        // DAY_OF_WEEK runs Sunday 1 to Saturday 7; Sunday gives (1 + 5) % 7 + 1 = 7, Monday (2 +
        // 5) % 7 + 1 = 1, Saturday (7 + 5) % 7 + 1 = 6.
        int weekday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday 1 .. Sunday 7
        synchronized (server.data) {
            // The stub timetable holds one entry per day from Monday at index 0, so today is
            // weekday - 1.
            ScreenData.Day today = ScreenData.of(server.data).timetable.get(weekday - 1);
            // From 00:00 to 23:59 the lesson is current whenever the test runs.
            today.timeTables.get(0).startTime = "00:00";
            today.timeTables.get(0).endTime = "23:59";
            today.timeTables.get(0).name = "Drama";
            // It starts at the last minute of the day, so it is the next lesson rather than the
            // current one.
            today.timeTables.get(1).startTime = "23:59";
            today.timeTables.get(1).name = "Chess";
            today.timeTables.subList(2, today.timeTables.size()).clear();
            // weekday % 7 is the index of tomorrow, wrapping Sunday (7) round to Monday (0).
            ScreenData.of(server.data).timetable.get(weekday % 7).timeTables.clear(); // the next day has no lessons
        }
        startLauncher();
        // find waits up to 10 s for the tile fragment to appear among the launcher's fragments.
        TimeTableTileFragment tile = find(TimeTableTileFragment.class);
        assertEquals("Drama", ((android.widget.TextView) tile.getView().findViewById(R.id.curr_course_name)).getText());
        assertTrue(texts(tile.getView()), texts(tile.getView()).contains("Chess"));

        ViewGroup tabs = open("2007", "class", null).getView().findViewById(R.id.tabs_linearlayout);
        assertEquals(7, tabs.getChildCount());
        assertTrue(tabs.getChildAt(weekday - 1).isSelected());
        String table = texts(find(CXSTimeTablePageContentFragment.class).getView());
        // Each lesson shows with its teacher's name right after its own.
        assertTrue(table, table.contains("Drama|Mia Chen|"));
        assertTrue(table.contains("Chess|Leo Wang|"));

        // The same weekday % 7 index picks tomorrow's tab.
        tabs.getChildAt(weekday % 7).performClick();
        elapse(500);
        table = texts(find(CXSTimeTablePageContentFragment.class).getView());
        assertTrue(table, !table.contains("Drama") && !table.contains("Chess"));
    }
}
