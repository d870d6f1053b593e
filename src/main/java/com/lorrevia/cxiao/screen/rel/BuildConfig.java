package com.lorrevia.cxiao.screen.rel;

/** What the Android build generates for this package: the type of this build. */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
