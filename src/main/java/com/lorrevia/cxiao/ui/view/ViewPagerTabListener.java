/*
 * When a tab that is already selected is tapped again, looks up the pager adapter's fragment at
 * that tab's position and asks it to load its data. Nothing happens for a pager without an
 * adapter, for adapters of any other PagerAdapter type, or for fragments that are not LazyLoadable
 * or not added.
 */
package com.lorrevia.cxiao.ui.view;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Starts lazy loading of the pager fragment that matches a tab. onTabSelected and onTabUnselected do nothing.
 */
public class ViewPagerTabListener implements TabLayout.OnTabSelectedListener {

    protected final ViewPager viewPager;

    public ViewPagerTabListener(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {
        final PagerAdapter adapter = viewPager.getAdapter();
        if(adapter == null) {
            return;
        }

        // The two adapter classes are separate, neither extending the other, so at most one branch
        // applies; tab positions are assumed to match adapter positions.
        if(adapter instanceof FragmentPagerAdapter) {
            Fragment item = ((FragmentPagerAdapter) adapter).getItem(tab.getPosition());
            loadFragmentIfVisible(item);
        } else if(adapter instanceof FragmentStatePagerAdapter) {
            loadFragmentIfVisible(((FragmentStatePagerAdapter) adapter).getItem(tab.getPosition()));
        }
    }


    /**
     * A null fragment fails the instanceof test, and fragments not yet added are skipped, so
     * loadData reaches only attached fragments.
     */
    private void loadFragmentIfVisible(Fragment fragment) {
        if (fragment instanceof LazyLoadable && fragment.isAdded()) {
            ((LazyLoadable) fragment).loadData();
        }
    }
}
