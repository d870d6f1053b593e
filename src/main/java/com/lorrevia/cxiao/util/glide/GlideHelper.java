/*
 * Returns Glide's request manager for a context, activity or fragment, cast to CXRequestManager;
 * the casts throw ClassCastException unless Glide is set up to create CXRequestManager instances.
 */
package com.lorrevia.cxiao.util.glide;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public final class GlideHelper {

    public static CXRequestManager with(Context context) {
        return (CXRequestManager) com.bumptech.glide.Glide.with(context);
    }

    public static CXRequestManager with(FragmentActivity activity) {
        return (CXRequestManager) com.bumptech.glide.Glide.with(activity);
    }

    public static CXRequestManager with(Fragment fragment) {
        return (CXRequestManager) com.bumptech.glide.Glide.with(fragment);
    }
}
