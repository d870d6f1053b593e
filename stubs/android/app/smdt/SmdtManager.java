// Stand-in for the SMDT board SDK's SmdtManager (rk3288 vendor API): records each request it gets.
package android.app.smdt;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SmdtManager {

    private static final List<String> requests = new ArrayList<>();

    public static SmdtManager create(Context context) {
        return new SmdtManager();
    }

    public void smdtReboot(String reason) {
        record("reboot " + reason);
    }

    public int smdtSetLcdBackLight(int on) {
        record("backlight " + on);
        return 0;
    }

    public void smdtSilentInstall(String apkPath, Context context) {
        record("install " + apkPath);
    }

    public int smdtSetPowerOnOff(char onHour, char onMinute, char offHour, char offMinute, char enable) {
        record("power " + (int) onHour + ":" + (int) onMinute + " " + (int) offHour + ":" + (int) offMinute + " " + (int) enable);
        return 0;
    }

    private static void record(String request) {
        synchronized (requests) {
            requests.add(request);
        }
    }

    /**
     * The requests made so far, oldest first, e.g. "backlight 0", "reboot reboot".
     */
    public static List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }
}
