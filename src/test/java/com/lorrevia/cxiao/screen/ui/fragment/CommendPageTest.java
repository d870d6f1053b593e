/*
 * Publishes commendation messages, then opens the commendations app (2013) to check the
 * certificate text, its line heights and the members dialog. commendation builds the message JSON
 * that publish sends, with one messageUsers entry per pupil id. With two pupils, the names are
 * joined on the certificate and a button opens them in a dialog. With one pupil, the button is
 * gone.
 */
package com.lorrevia.cxiao.screen.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevia.cxiao.screen.rel.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** A commendation published from the school app shows as a certificate; its members in a dialog. */
public class CommendPageTest extends PageTest {

    /**
     * text goes into the JSON twice without escaping, so it must contain no quote or backslash.
     * For ("Best reader", "7003"), messageUsers holds a single entry with userId 7003.
     */
    private static String commendation(String text, String... pupils) {
        StringBuilder users = new StringBuilder();
        for (String pupil : pupils) {
            // Adds a comma only before the second and later entries, so the array stays valid
            // JSON.
            users.append(users.length() == 0 ? "" : ",").append("{\"userType\":\"4\",\"userId\":\"").append(pupil)
                    .append("\",\"groupNo\":\"g31\",\"extension\":\"members\"}");
        }
        return "{\"type\":\"1011\",\"groupNo\":\"g31\",\"content\":\"" + text + "\",\"msgJson\":{\"commendContent\":\""
                + text + "\",\"commendLevelAndDate\":\"Class award 2024-09-03\"},\"messageUsers\":[" + users + "]}";
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics
    public void certificateAndItsMembers() throws Exception {
        addApp("2013", "Commendations", null);
        publish(commendation("For helping others", "7001", "7002"));
        startLauncher();
        View page = open("2013", null, null).getView();
        assertTrue(texts(page), texts(page).contains("Anna Li、Ben Zhao|For helping others|Class award 2024-09-03|"));
        // The page draws the certificate large: each line is laid out at least as tall as its text.
        ViewGroup lines = page.findViewById(R.id.ll_content_parent);
        for (int i = 0; i < lines.getChildCount(); i++) {
            TextView line = (TextView) lines.getChildAt(i);
            assertTrue(line.getText() + " is cut to " + line.getHeight() + " px",
                    line.getHeight() >= Math.max(1, line.getLineCount()) * line.getPaint().getFontMetricsInt(null));
        }

        page.findViewById(R.id.view_members).performClick();
        elapse(500);
        // Each member's row repeats the commendation text and the level line under that pupil's
        // name.
        View members = find(CommendMembersDialogFragment.class).getView();
        assertEquals("Anna Li|For helping others|Class award 2024-09-03|Ben Zhao|For helping others|Class award 2024-09-03|",
                texts(members.findViewById(R.id.recycler_view)));
    }

    @Test
    public void aSingleMemberHasNoMembersButton() throws Exception {
        addApp("2013", "Commendations", null);
        publish(commendation("Best reader", "7003"));
        startLauncher();
        View page = open("2013", null, null).getView();
        assertTrue(texts(page), texts(page).contains("Cora Sun|Best reader|"));
        assertEquals(View.GONE, page.findViewById(R.id.view_members).getVisibility());
    }
}
