/*
 * Checks that on an rk3288 board a package-replaced broadcast for the app's own package starts the
 * launcher as a new task, and that no other model or package starts anything. rk3288 sets the
 * model, device and build id through ShadowBuild. packageReplaced finds each receiver the manifest
 * declares for the broadcast and calls its onReceive directly, so each test sees the result at
 * once without running a looper.
 */
package com.lorrevia.cxiao.screen.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.screen.ui.CXSLauncherActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** After the app's own package is replaced, the rk3288 board brings the launcher back. */
public class CXSTZAppUpdateReceiverTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ownPackageReplacedStartsTheLauncherOnRk3288() throws Exception {
        rk3288();
        packageReplaced(app.getPackageName());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CXSLauncherActivity.class.getName(), started.getComponent().getClassName());
        // Masks out only the new-task flag, so other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void otherPackagesAndOtherModelsStartNothing() throws Exception {
        // Before rk3288() is called the board is not an rk3288, so even the app's own package
        // starts nothing.
        packageReplaced(app.getPackageName());
        assertNull(shadowOf(app).getNextStartedActivity());
        rk3288();
        packageReplaced("com.example.other");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void rk3288() {
        // All three Build values are set together to describe the board.
        ShadowBuild.setModel("3280");
        ShadowBuild.setDevice("rk3288");
        ShadowBuild.setId("LMY49F");
    }

    /**
     * The system's package-replaced broadcast, handed to each receiver the app's manifest declares
     * for it (Robolectric's own sendBroadcast leaves out the data scheme of manifest filters).
     */
    private void packageReplaced(String pkg) throws Exception {
        // The "package:" data URI carries the replaced package's name, so filters that need the
        // package scheme match.
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + pkg));
        // Each matching receiver is created by class name with its no-argument constructor and
        // given the intent directly.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }
}
