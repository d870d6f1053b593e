/*
 * Tests of how the launcher turns an app's show type into a page, using PageTest's addApp to
 * register apps and ScreenData cards to give their web links. A "table" app's two cards become
 * tabs whose clicks switch the web view's URL and the selected tab. A "url" app with one card
 * loads its link straight into the web view with the nested scroll view hidden. An app with no
 * show type opens no page, and type "2014" opens its own page even when marked "url".
 */
package com.lorrevia.cxiao.screen.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.screen.ui.view.ScreenWebView;
import com.lorrevia.stub.ScreenData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * An app shown as "table" or "url" gets a tile that opens its cards as web tabs; other unknown types
 * open nothing, and a type with its own page keeps it.
 */
public class TabWebPageTest extends PageTest {

    /**
     * The title is used both as the card's name and as its tab's label.
     */
    private static ScreenData.Card card(String title, String link) {
        ScreenData.Card card = new ScreenData.Card();
        card.name = title;
        card.tabTitle = title;
        card.link = link;
        return card;
    }

    @Test
    public void reportCardsOpenAsWebTabs() throws Exception {
        addApp("2008", "Attendance report", "table");
        synchronized (server.data) {
            List<ScreenData.Card> cards = new ArrayList<>();
            cards.add(card("This week", server.url() + "/report/week.html"));
            cards.add(card("This month", server.url() + "/report/month.html"));
            ScreenData.of(server.data).cards.put("2008", cards);
        }
        startLauncher();
        // tap waits up to 10 s for the tile, then returns the page it put into the view page.
        View page = tap("2008").getView();
        ViewGroup tabs = page.findViewById(R.id.tabs_linearlayout);
        ScreenWebView web = page.findViewById(R.id.webview);

        assertEquals("This week|This month|", texts(tabs));
        assertTrue(tabs.getChildAt(0).isSelected());
        // The first tab is selected on open, so the web view loads the first card's link.
        assertEquals(server.url() + "/report/week.html", web.getUrl());
        tabs.getChildAt(1).performClick();
        // The URL changes straight after the click with no elapse, so the tab switch takes effect
        // on the click itself.
        assertEquals(server.url() + "/report/month.html", web.getUrl());
        assertTrue(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void aTypeWithoutPageOrWebShowTypeOpensNothing() throws Exception {
        addApp("2010", "Links", "url");
        addApp("2011", "Other", null);
        // Type "2014" is marked "url" yet the last assertion expects its own page fragment, not a
        // web tab page.
        addApp("2014", "Teachers", "url");
        synchronized (server.data) {
            List<ScreenData.Card> cards = new ArrayList<>();
            cards.add(card("School site", server.url() + "/site.html"));
            ScreenData.of(server.data).cards.put("2010", cards);
        }
        startLauncher();
        // open returns the fragment in R.id.view_page, which is null when the type put no page
        // there.
        assertNull(open("2011", null, null));

        View page = tap("2010").getView();
        // For this "url" app with one card, the nested scroll view is gone and only the web view
        // shows.
        assertEquals(View.GONE, page.findViewById(R.id.nested_scroll_view).getVisibility());
        assertEquals(server.url() + "/site.html", ((ScreenWebView) page.findViewById(R.id.webview)).getUrl());
        assertTrue(tap("2014") instanceof TeacherDemeanorPageFragment);
    }
}
