package com.lorrevia.cxiao.util.glide;

import android.content.Context;
import android.support.v4.app.i;
import android.support.v4.app.j;

/**
 * Every overload casts the returned manager, which throws ClassCastException unless it is a
 * CXRequestManager.
 */
public final class GlideHelper {

    public static CXRequestManager with(Context context) {
        return (CXRequestManager) com.bumptech.glide.e_2.b(context);
    }

    public static CXRequestManager with(j activity) {
        return (CXRequestManager) com.bumptech.glide.e_2.a(activity);
    }

    public static CXRequestManager with(i fragment) {
        return (CXRequestManager) com.bumptech.glide.e_2.a(fragment);
    }
}
