package com.lorrevia.cxiao.screen.device;

import static org.junit.Assert.assertEquals;

import android.app.smdt.SmdtManager;

import com.lorrevia.stub.ScreenData;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

/** After 30 s without a touch the screen goes off outside the bound hours and on inside them (rk3288 backlight). */
public class LockScreenTest extends DeviceTest {

    @Test
    public void outsideTheHoursTheScreenGoesOff() throws Exception {
        boolean morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        assertEquals("backlight 0", backlightAfterIdle(morning ? "13:00" : "01:00", morning ? "14:00" : "02:00", "0"));
    }

    @Test
    public void insideTheHoursItIsOn() throws Exception {
        assertEquals("backlight 1", backlightAfterIdle("00:00", "23:59", "0"));
    }

    @Test
    public void aDormantScreenSleepsDuringALesson() throws Exception {
        synchronized (server.data) {
            ScreenData.of(server.data).teachingTimes.add(new ScreenData.TimeSlot("class", "All day", "00:00", "23:59", 0));
        }
        assertEquals("backlight 0", backlightAfterIdle("00:00", "23:59", "1"));
    }

    /** Binds the screen with these hours, starts the launcher and leaves it alone for 31 s: the last backlight request. */
    private String backlightAfterIdle(String start, String end, String dormant) throws Exception {
        synchronized (server.data) {
            ScreenData screen = ScreenData.of(server.data);
            screen.comeLeaveSchoolTimes.clear(); // no scheduled page keeps the screen on
            screen.config.startTime = start;
            screen.config.endTime = end;
            screen.config.isDormant = dormant;
        }
        open(RK3288);
        SmdtManager.clearRequests();
        pass(31000);
        List<String> requests = SmdtManager.getRequests();
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }
}
