package com.lorrevia.cxiao.screen.ui;

import android.support.v4.app.j;

import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.screen.ui.fragment.CXSLauncherMetroStyleTimelineFragment;
import com.lorrevia.cxiao.screen.ui.fragment.HeaderFragment;
import com.lorrevia.cxiao.screen.ui.fragment.TilesFragment;

import d.d.b.g_2;

/**
 * Metro layout variant: the header, timeline and tiles containers are each filled by their own
 * fragment.
 */
public class CXSLauncherMetroStyle extends CXSLauncherStyle {
    public CXSLauncherMetroStyle(j activity) {
        super(activity);
        g_2.b(activity, "activity");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cxs_launcher_metro_style;
    }

    @Override
    public void setupContent() {
        // Base setup runs first, then the fragments are placed into this layout's containers.
        super.setupContent();
        // Timeline and tiles get this style through setStyle; the header fragment gets none.
        CXSLauncherMetroStyleTimelineFragment timelineFragment = new CXSLauncherMetroStyleTimelineFragment();
        timelineFragment.setStyle(this);
        TilesFragment tilesFragment = new TilesFragment();
        tilesFragment.setStyle(this);
        getActivity().g()
                .a()
                .b(R.id.header, new HeaderFragment())
                .b(R.id.timeline, timelineFragment)
                .b(R.id.tiles, tilesFragment)
                .c();
    }
}
