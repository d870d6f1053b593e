package com.lorrevia.cxiao.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.GridPager;
import com.lorrevia.binding.core.Binder;

public final class tka$mta implements Binder {

    @Override
    public void bindParams(Object host) {
		MainTabActivity activity =  (MainTabActivity) host;
        // The extra defaults to false, so any intent without it counts as a non-splash launch.
        activity.fromSplash = activity.getIntent().getBooleanExtra("from_splash", false);
    }

    @Override
    public void bindViews(Object host, Object source) {
        MainTabActivity activity =  (MainTabActivity) host;
        // Each field is looked up in source. An id missing from the layout leaves its field null,
        // and a view of another type fails the cast.
        View container = (View) source;
		activity.rootLayout = (ViewGroup)container.findViewById(R.id.root_rl);
		activity.tabBar = (TabWidget)container.findViewById(R.id.tab_bar);
		activity.viewPager = (ViewPager)container.findViewById(R.id.view_pager);
		activity.blurImage = (ImageView)container.findViewById(R.id.blur_image);
		activity.appGrid = (GridPager)container.findViewById(R.id.grid_pager);
		activity.cancelButton = (ImageView)container.findViewById(R.id.cancel_add);
		activity.addPanelRevealLayout = container.findViewById(R.id.add_panel_reveal_layout);
		activity.addPanelLayout = container.findViewById(R.id.add_panel_layout);
	}
}
