/*
 * Reads PublishScreenPreviewFragment's start position and item list from its arguments, then binds
 * its ViewPager.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;

import java.util.List;

public final class tka$pspf implements Binder {
    @Override
    public void bindParams(Object target) {
        PublishScreenPreviewFragment t = (PublishScreenPreviewFragment) target;
        Bundle bundle = t.getArguments();
        // Falls back to 0 when publish_position is missing from the bundle.
        t.currentPosition = bundle.getInt("publish_position", 0);
        // The raw List cast checks no element type; whatever getObjectFromBundle returns for
        // publish_list must be a List or null, or the cast throws.
        t.items = (List) AutoHelper.getObjectFromBundle(bundle, "publish_list");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        PublishScreenPreviewFragment target = (PublishScreenPreviewFragment)t;
        target.pager = (ViewPager)rootView.findViewById(R.id.vp_preview);
    }
}
