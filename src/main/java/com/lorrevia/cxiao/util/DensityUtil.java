package com.lorrevia.cxiao.util;

import android.content.Context;

/**
 * Screen density lookups.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    /** The density (dpi) the context's resources use. */
    public static int getDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
