package com.lorrevia.cxiao.ui.view;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.r;
import android.support.v4.app.t;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Starts lazy loading of the pager fragment that matches a tab. a and b do nothing.
 */
public class ViewPagerTabListener implements TabLayout.b_2 {

    protected final ViewPager viewPager;

    public ViewPagerTabListener(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void a(TabLayout.Tab tab) {
    }

    @Override
    public void b(TabLayout.Tab tab) {
    }

    @Override
    public void c(final TabLayout.Tab tab) {
        final PagerAdapter adapter = viewPager.getAdapter();
        if(adapter == null) {
            return;
        }

        if(adapter instanceof r) {
            Fragment item = ((r) adapter).a(tab.getPosition());
            loadFragmentIfVisible(item);
        } else if(adapter instanceof t) {
            loadFragmentIfVisible(((t) adapter).a(tab.getPosition()));
        }
    }


    /**
     * Skips fragments that are not yet added, so loadData never runs before attachment. Fragments
     * that are not LazyLoadable are ignored.
     */
    private void loadFragmentIfVisible(Fragment fragment) {
        if (fragment instanceof LazyLoadable && fragment.isAdded()) {
            ((LazyLoadable) fragment).loadData();
        }
    }
}
