/*
 * Fragment pager adapter over a caller-supplied list, with optional titles and stable ids from
 * StableIdProvider. When keepFragments is false, destroyItem does nothing, so pages stay attached.
 * instantiateItem then reuses each page's existing view and turns off menu and visibility hints
 * for pages other than the primary one recorded by setPrimaryItem.
 */
package com.lorrevia.cxiao.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private String[] titles;

    private Fragment primaryFragment;
    private boolean keepFragments;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null when no titles are set or the array is too short, e.g. two titles at position 2.
        return titles != null && titles.length > position ? titles[position] : null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        primaryFragment = (Fragment) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only with keepFragments does the base class detach the page; otherwise the page stays in
        // place.
        if (keepFragments) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (keepFragments) {
            return super.instantiateItem(container, position);
        } else {
            Fragment f = getItem(position);
            if (f.isAdded()) {
                if (f != primaryFragment) {
                    f.setMenuVisibility(false);
                    f.setUserVisibleHint(false);
                }
                View v = f.getView();
                if (v != null) {
                    // A reused view is added back only if it has no parent, and the fragment is
                    // returned without a transaction.
                    if (v.getParent() == null) {
                        // Parent is null, add it
                        container.addView(v);
                    }
                    return f;
                }
            }
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public long getItemId(int position) {
        Class<StableIdProvider> providerClass = StableIdProvider.class;
        Fragment f = fragments.get(position);
        // FragmentPagerAdapter names fragments by this id, so a StableIdProvider keeps its id when
        // its position changes; other fragments use the base id for their position.
        return providerClass.isInstance(f) ? ((StableIdProvider) f).getItemId() : super.getItemId(position);
    }
}
