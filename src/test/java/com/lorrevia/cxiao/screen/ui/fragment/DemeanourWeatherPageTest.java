/*
 * Checks the teachers' demeanour app (2014) on its tile, in its page grid and in the detail dialog
 * of a tapped teacher. It also checks the weather page (2017), with today's values and the next
 * three days.
 */
package com.lorrevia.cxiao.screen.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrevia.cxiao.screen.rel.R;

import org.junit.Test;

/** Teachers' demeanour tile, page and detail dialog; the weather page. */
public class DemeanourWeatherPageTest extends PageTest {

    @Test
    public void teacherCardsOpenTheirDetail() throws Exception {
        addApp("2014", "Our teachers", null);
        startLauncher();
        View tile = find(TeacherTileFragment.class).getView(); // the name sits under the photo, inside the tile
        TextView name = tile.findViewById(R.id.txt_cxs_teacher_name);
        assertEquals("Mia Chen", name.getText().toString());
        // A positive width and a bottom within the tile's height show that the name is laid out
        // inside the tile rather than pushed out below the photo.
        assertTrue(name.getWidth() > 0 && name.getBottom() <= tile.getHeight());
        View page = open("2014", null, null).getView();
        // The first child of the page's pager is the grid for the first page of teachers.
        GridView grid = (GridView) ((android.view.ViewGroup) page.findViewById(R.id.view_pager)).getChildAt(0);
        assertEquals("Mia Chen|Teacher|Leo Wang|Teacher|", texts(grid));

        // Taps the second card, at position 1, so the dialog shows that teacher.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        elapse(500);
        assertEquals("Leo Wang|Teacher|", texts(find(DemeanorDetailDialog.class).getDialog().getWindow().getDecorView()));
    }

    @Test
    public void weatherTodayAndTheNextDays() throws Exception {
        startLauncher();
        // The second argument to open names the city that is shown.
        View page = open("2017", "Riverside", null).getView();
        assertEquals("Riverside|15~24℃|sunny  NE 2  Humidity 40%|", texts((View) page.findViewById(R.id.city).getParent()));
        assertEquals("09月03日|Tuesday|14~22℃|cloud|09月04日|Wednesday|15~23℃|rain|09月05日|Thursday|16~24℃|sunny|",
                texts(page.findViewById(R.id.future)));
    }
}
