/*
 * Checks that a roll-call feed's "full text" link opens a web page screen whose subtitle names the
 * feed's group and whose URL is built from the server address, the feed's msgUuid and the viewer's
 * account and user type.
 */
package com.lorrevia.cxiao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.screen.ui.CXSMainActivity;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.CXWebView;
import com.lorrevia.stub.SchoolAppData;

import org.junit.Test;

/** A roll-call feed's "full text" link opens its page in WebPageFragment. */
public class FeedWebPageTest extends FeedScreenTest {

    @Test
    public void feedLinkOpensTheWebPage() throws Exception {
        SchoolAppData.Feed rollCall = new SchoolAppData.Feed();
        // The feed is added under the data lock, as the server thread reads the same list.
        synchronized (server.data) {
            rollCall.id = app().nextId();
            rollCall.msgUuid = "m-" + rollCall.id;
            rollCall.type = "1008";
            rollCall.content = "Roll call: 30 present, 1 absent.";
            rollCall.fromUserId = 5001;
            rollCall.fromUserType = "2";
            rollCall.created = app().now();
            rollCall.modified = rollCall.created;
            rollCall.groupNos.add("g31");
            app().feeds.add(rollCall);
        }
        CXSMainActivity main = openFeeds("13800000001", "123456");
        // view_detail is the card's link; next opens the screen it starts in RouteActivity.
        tap(card(main.findViewById(R.id.view_pager), rollCall.content), R.id.view_detail);
        RouteActivity page = next(main);

        assertEquals("Class 3-1", ((android.widget.TextView) page.findViewById(R.id.title_bar_subtitle)).getText().toString());
        String url = ((CXWebView) page.findViewById(R.id.webview)).getUrl();
        // The page is served by the test server itself, so the URL starts with its address.
        assertTrue(url, url.startsWith(server.url() + "/dataTables/datatables.html?"));
        // The viewer is the teacher logged in as 13800000001 with user type 2.
        assertTrue(url, url.contains("msgUuid=" + rollCall.msgUuid + "&userUniqueId=13800000001&userType=2"));
    }
}
