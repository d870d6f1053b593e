/*
 * Sets up the metro-style launcher screen. It supplies its own layout resource and, after the base
 * setup, fills the header, timeline and tiles containers with three fragments in a single
 * transaction. The timeline and tiles fragments get a reference to this style object before they
 * are added.
 */
package com.lorrevia.cxiao.screen.ui;

import android.support.v4.app.FragmentActivity;

import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.screen.ui.fragment.CXSLauncherMetroStyleTimelineFragment;
import com.lorrevia.cxiao.screen.ui.fragment.LauncherHeaderFragment;
import com.lorrevia.cxiao.screen.ui.fragment.MetroStyleTilesFragment;

public class CXSLauncherMetroStyle extends CXSLauncherStyle {
    public CXSLauncherMetroStyle(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cxs_launcher_metro_style;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        CXSLauncherMetroStyleTimelineFragment timelineFragment = new CXSLauncherMetroStyleTimelineFragment();
        timelineFragment.setStyle(this);
        MetroStyleTilesFragment tilesFragment = new MetroStyleTilesFragment();
        tilesFragment.setLauncherStyle(this);
        // All three replace calls share one commit, so the containers are filled together. The
        // header, timeline and tiles ids are looked up in the activity's views, which come from
        // the layout returned by getLayoutId.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.header, new LauncherHeaderFragment())
                .replace(R.id.timeline, timelineFragment)
                .replace(R.id.tiles, tilesFragment)
                .commit();
    }
}
