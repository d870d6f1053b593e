/*
 * Checks the background work that starts from the boot broadcast. Boot sets an RTC_WAKEUP alarm
 * for each of four services and writes a DeviceInfo report to the log. runFromAlarm fires one
 * service's alarm, checks that the service it starts is the right one, runs that IntentService
 * until it stops itself, and leaves its new alarm in place for checking. The app update service
 * downloads a new release and starts its install. The OS update service downloads a package only
 * when its base version matches the running build. The early-morning service logs another report,
 * and the storage service only sets its next alarm.
 */
package com.lorrevia.cxiao.screen.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.screen.device.AppUpdateRepository;
import com.lorrevia.cxiao.util.FileLogger;
import com.lorrevia.stub.SchoolData;
import com.lorrevia.stub.ScreenData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

/** Boot, and each service started by the alarm the app set, doing its work and setting its next alarm. */
public class BackgroundJobsTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One shadow for the whole class; alarmOf looks up alarms by target service in this shadow.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void bootArmsTheAlarmsOfTheFourServices() throws Exception {
        // Counted before boot because the log may already hold reports. The check afterwards only
        // needs the count to have grown.
        int reports = count(read(FileLogger.getLogFile(app, 0)), "DeviceInfo");
        boot();
        assertNextScan(alarmOf(CXSAppUpdateService.class));
        assertNextScan(alarmOf(CXSOSUpdateService.class));
        assertEquals(AlarmManager.RTC_WAKEUP, alarmOf(CXSEarlyMorningTaskService.class).type);
        assertEquals(AlarmManager.RTC_WAKEUP, alarmOf(CXSClearStorageService.class).type);
        // Compares with greater-than because boot may write more than one report.
        assertTrue(count(read(FileLogger.getLogFile(app, 0)), "DeviceInfo") > reports);
    }

    @Test
    public void appUpdateServiceInstallsTheNewReleaseAndReschedules() throws Exception {
        byte[] apk = "release 1.3.0".getBytes(StandardCharsets.UTF_8);
        synchronized (server.data) {
            ScreenData.of(server.data).offerAppUpdate(server, "130", "/files/app-1.3.0.apk", apk);
        }
        boot();
        runFromAlarm(CXSAppUpdateService.class);
        // The install is an ACTION_VIEW intent with the package-archive MIME type, and the
        // downloaded bytes must match the offer exactly.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, read(AppUpdateRepository.Companion.getAutoApkFile(app)));
        assertNextScan(alarmOf(CXSAppUpdateService.class));
    }

    @Test
    public void appUpdateServiceInstallsNothingWithoutAGoodRelease() throws Exception {
        synchronized (server.data) {
            // With no version on the server there is nothing to install, so no activity is
            // started.
            server.data.appVersion = null;
        }
        boot();
        runFromAlarm(CXSAppUpdateService.class);
        assertNull(shadowOf(app).getNextStartedActivity());

        synchronized (server.data) { // a newer release whose file the server cannot give
            server.data.appVersion = new SchoolData.Version();
            server.data.appVersion.mainVersionNo = "1.3.1";
            server.data.appVersion.childVersionNo = "131";
            server.data.appVersion.url = server.url() + "/files/missing.apk";
        }
        runFromAlarm(CXSAppUpdateService.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Even after a failed download the next scan alarm is set.
        assertNextScan(alarmOf(CXSAppUpdateService.class));
    }

    @Test
    public void osUpdateServiceDownloadsThePackageForTheRunningOs() throws Exception {
        // Build.DISPLAY is set through reflection so that the running OS reads as 2.1.0, which
        // matches the base version of the offer.
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "V2.1.0");
        byte[] pkg = "os 2.1.1".getBytes(StandardCharsets.UTF_8);
        synchronized (server.data) {
            ScreenData.of(server.data).offerOsUpdate(server, "2.1.0", "211", "/files/os-2.1.1.zip", pkg);
        }
        boot();
        runFromAlarm(CXSOSUpdateService.class);
        assertArrayEquals(pkg, read(AppUpdateRepository.Companion.getAutoOsUpdateFile(app)));
        assertNextScan(alarmOf(CXSOSUpdateService.class));
    }

    @Test
    public void osUpdateServiceLeavesAPackageForAnotherOsAlone() throws Exception {
        // A running OS of 2.0.0 does not match the offer's base of 2.1.0, so no file may be
        // written.
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "V2.0.0");
        synchronized (server.data) {
            ScreenData.of(server.data).offerOsUpdate(server, "2.1.0", "211", "/files/os-2.1.1.zip", new byte[] {1});
        }
        boot();
        runFromAlarm(CXSOSUpdateService.class);
        assertFalse(AppUpdateRepository.Companion.getAutoOsUpdateFile(app).exists());
        assertNextScan(alarmOf(CXSOSUpdateService.class));
    }

    @Test
    public void earlyMorningServiceReportsTheDeviceAndReschedules() throws Exception {
        boot();
        // Counted after boot, since boot itself writes a report; the service must then add exactly
        // one.
        int reports = count(read(FileLogger.getLogFile(app, 0)), "DeviceInfo");
        runFromAlarm(CXSEarlyMorningTaskService.class);
        assertEquals(reports + 1, count(read(FileLogger.getLogFile(app, 0)), "DeviceInfo"));
        Calendar next = at(alarmOf(CXSEarlyMorningTaskService.class));
        // The next run must fall between 03:00 and 05:59, with both hours included.
        assertTrue(next.get(Calendar.HOUR_OF_DAY) >= 3 && next.get(Calendar.HOUR_OF_DAY) <= 5);
    }

    @Test
    public void clearStorageServiceOnlyReschedules() throws Exception {
        boot();
        runFromAlarm(CXSClearStorageService.class);
        Calendar next = at(alarmOf(CXSClearStorageService.class));
        // Unlike the scan alarms, this one is set for a fixed time, 02:45:30.
        assertEquals(2, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, next.get(Calendar.MINUTE));
        assertEquals(30, next.get(Calendar.SECOND));
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver runs on the main looper, so the alarms exist only after idle() has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fires the service's alarm as AlarmManager would, creates the service it starts, and lets it work until it stops. */
    private void runFromAlarm(Class<? extends IntentService> service) throws Exception {
        // Firing the alarm sends its PendingIntent, which starts the service.
        // getNextStartedService then takes that intent, and the check on its class catches a wrong
        // target.
        alarms.fireAlarm(alarmOf(service));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        // startCommand passes flags 0 and start id 1. The IntentService works on its own thread,
        // so the loop checks up to 500 times whether it has stopped itself.
        ServiceController<? extends IntentService> controller = Robolectric.buildService(service, started).create()
                .startCommand(0, 1);
        for (int i = 0; i < 500 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
            idle(20);
        }
        // If the service has not stopped itself within the allowed time, the test fails here
        // instead of checking half-done work.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
    }

    private ShadowAlarmManager.ScheduledAlarm alarmOf(Class<?> service) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms are matched by the component in the PendingIntent's saved intent. The first
            // match wins, and no match throws.
            if (service.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + service.getSimpleName());
    }

    private static Calendar at(ShadowAlarmManager.ScheduledAlarm alarm) {
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Every alarm checked must be RTC_WAKEUP and set to a time after now.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarm.triggerAtTime);
        return c;
    }

    /** The nightly scan slot: 00:xx, 02:xx or 04:xx, minute below 30, second 30. */
    private static void assertNextScan(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar next = at(alarm);
        // An even hour no later than 4 leaves 00, 02 or 04.
        assertTrue(next.get(Calendar.HOUR_OF_DAY) % 2 == 0 && next.get(Calendar.HOUR_OF_DAY) <= 4);
        assertTrue(next.get(Calendar.MINUTE) < 30);
        assertEquals(30, next.get(Calendar.SECOND));
    }

    private static byte[] read(File file) throws Exception {
        // A missing file reads as an empty array. count then gives 0, and assertArrayEquals fails
        // with a clear difference.
        return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
    }

    private static int count(byte[] text, String word) {
        // With limit -1 the trailing empty parts are kept, so the number of parts minus one is the
        // number of matches. For example, "a DeviceInfo b DeviceInfo" splits into 3 parts, giving
        // 2. The word is used as a regex.
        return new String(text, StandardCharsets.UTF_8).split(word, -1).length - 1;
    }
}
