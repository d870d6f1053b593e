/*
 * On a C3 board, checks what the launcher does when it is told the network is gone and when it is
 * told the network is back. setNetwork sets the active network on the shadow ConnectivityManager,
 * sends the connectivity broadcast and lets 10 s pass. The lost network brings up the offline
 * dialog and a disable-then-enable pair of ethernet broadcasts. Closing the dialog leaves a
 * banner, which goes away once an ethernet connection is reported.
 */
package com.lorrevia.cxiao.screen.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lorrevia.cxiao.screen.device.DeviceTest;
import com.lorrevia.cxiao.screen.rel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** With the network cut the offline view shows and the board's ethernet is restarted; it goes when the network is back. */
public class NetworkErrorTest extends DeviceTest {

    @Test
    public void withTheNetworkCutTheOfflineViewShows() throws Exception {
        open(C3);
        setNetwork(null);
        View offline = dialog();
        assertNotNull(findText(offline, "No network connection"));
        // The ethernet restart is checked as an exact sequence: disable first, then enable, with
        // nothing else in between.
        assertEquals(java.util.Arrays.asList("com.hra.yt.disenable", "com.hra.yt.enable"), ethernetRequests());

        offline.findViewById(R.id.close).performClick(); // the notice moves to a banner over the launcher
        pass(100);
        assertFalse(offline.isShown());
        assertTrue(launcher.findViewById(R.id.status_text).isShown());

        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        // No extra wait is needed here, because setNetwork has already let 10 s pass.
        assertFalse(launcher.findViewById(R.id.status_text).isShown());
    }

    private void setNetwork(NetworkInfo info) throws Exception {
        shadowOf(launcher.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        // Changing the shadow alone tells the app nothing; the broadcast is what makes the
        // launcher look at the network again.
        launcher.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        pass(10000);
    }

    private List<String> ethernetRequests() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(launcher.getApplication()).getBroadcastIntents()) {
            // Only broadcasts with this prefix are kept, so other broadcasts the launcher sends
            // cannot break the exact-list check.
            if (intent.getAction().startsWith("com.hra.yt.")) {
                actions.add(intent.getAction());
            }
        }
        return actions;
    }
}
