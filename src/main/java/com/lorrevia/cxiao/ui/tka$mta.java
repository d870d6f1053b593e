package com.lorrevia.cxiao.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;

import com.lorrevia.cxiao.AppResources.Id;
import com.lorrevia.cxiao.ui.view.GridPager;
import com.lorrevia.inject.api.Binder;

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
		activity.rootLayout = (ViewGroup)container.findViewById(Id.root_rl);
		activity.tabBar = (TabWidget)container.findViewById(Id.tab_bar);
		activity.viewPager = (ViewPager)container.findViewById(Id.view_pager);
		activity.blurImage = (ImageView)container.findViewById(Id.blur_image);
		activity.appGrid = (GridPager)container.findViewById(Id.grid_pager);
		activity.cancelButton = (ImageView)container.findViewById(Id.cancel_add);
		activity.addPanelRevealLayout = container.findViewById(Id.add_panel_reveal_layout);
		activity.addPanelLayout = container.findViewById(Id.add_panel_layout);
	}
}
