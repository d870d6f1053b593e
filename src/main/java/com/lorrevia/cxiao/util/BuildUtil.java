/*
 * Reports whether the build type in the generated BuildConfig equals "debug" exactly.
 */
package com.lorrevia.cxiao.util;

import com.lorrevia.cxiao.screen.rel.BuildConfig;

/**
 * Facts about the running build.
 */
public final class BuildUtil {
    private BuildUtil() {
    }

    public static boolean isDebug() {
        return "debug".equals(BuildConfig.BUILD_TYPE);
    }
}
