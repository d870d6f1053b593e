/*
 * Fills an ImageViewerFragment from its arguments and its inflated layout: bindParams copies the
 * image list and start position out of the arguments bundle, and bindViews looks up the pager,
 * progress bar and PointView under the root view.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.PointView;

import java.util.ArrayList;

public final class tka$vis implements Binder {
    @Override
    public void bindParams(Object target) {
        ImageViewerFragment t = (ImageViewerFragment) target;
        Bundle bundle = t.getArguments();
        t.items = (ArrayList) AutoHelper.getObjectFromBundle(bundle, "img_list");
        // A bundle without "img_position" opens at index 0.
        t.initialIndex = bundle.getInt("img_position", 0);
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        ImageViewerFragment target = (ImageViewerFragment)t;
        // findViewById gives null for an id that is not under the root, so the layout must hold
        // all three ids.
        target.viewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
        target.progressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar);
        target.pointView = (PointView)rootView.findViewById(R.id.pointView);
    }
}
