/*
 * Checks that an uncaught exception on the C3 board schedules an RTC alarm that opens
 * CXSLauncherActivity between 1 and 2 s after the crash, and that the process is recorded as
 * killed.
 */
package com.lorrevia.cxiao.screen.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Process;

import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.screen.ui.CXSLauncherActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

/** On a known board an uncaught exception sets the alarm that restarts the launcher, then ends the process. */
public class CrashRestartHandlerTest extends ServerTest {

    /** The board the app starts on (set before Robolectric creates the app). */
    @BeforeClass
    public static void c3Board() {
        // Set in @BeforeClass so the model is in place before Robolectric creates the app.
        ShadowBuild.setModel("C3");
    }

    @After
    public void dropHandler() {
        // Clears the process-wide default handler, so a handler installed during this test does
        // not handle exceptions in later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void uncaughtExceptionSetsTheRestartAlarmAndEndsTheProcess() throws Exception {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("crash");
            }
        });
        // Taken before the thread starts, so the delay measured in the assert below cannot be too
        // short.
        long crashed = System.currentTimeMillis();
        worker.start();
        // join returns only after the thread has died, and the uncaught-exception handler runs
        // before that happens.
        worker.join();

        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertTrue(alarm.triggerAtTime - crashed >= 1000 && alarm.triggerAtTime - crashed < 2000);
        assertTrue(shadowOf(alarm.operation).isActivityIntent());
        assertEquals(CXSLauncherActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Under Robolectric the kill is only recorded, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
