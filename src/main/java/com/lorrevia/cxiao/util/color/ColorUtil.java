package com.lorrevia.cxiao.util.color;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Colour helpers for the system bars.
 */
public final class ColorUtil {
    private ColorUtil() {
    }

    /** light: dark status bar icons for a light status bar background (API 23 and up). */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
