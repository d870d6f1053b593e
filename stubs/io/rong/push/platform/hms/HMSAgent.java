// Stand-in for RongCloud Push's HMSAgent: records the Huawei push errors handed to it.
package io.rong.push.platform.hms;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HMSAgent {

    private static final List<Long> resolved = new CopyOnWriteArrayList<>();

    public static void resolveError(long resultCode) {
        resolved.add(resultCode);
    }

    public static List<Long> getResolvedErrors() {
        return resolved;
    }
}
