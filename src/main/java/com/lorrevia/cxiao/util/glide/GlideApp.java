package com.lorrevia.cxiao.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point of the Glide API built from CXAppGlideModule (what Glide's annotation processor
 * generates). The request managers Glide hands out are CXRequestManagers, made by
 * com.bumptech.glide.GeneratedRequestManagerFactory.
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static CXRequestManager with(Context context) {
        return (CXRequestManager) Glide.with(context);
    }
}
